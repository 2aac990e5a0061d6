/*
 * Hosts a full-screen WebView that loads a payment page from the intent's URL, adding a Referer
 * header when one is supplied. Links that use a payment-app scheme are handed to an external app
 * through ACTION_VIEW intents. The user can leave through the close button, the back key or the
 * page's JavaScript close() call, and all three run payCallback, which asks PayService for the
 * order's state. The isCallBack flag lets only one state check run at a time, and a blocking
 * dialog stays up while the query runs on SolsaVioThreadManager's pool. The reply arrives in
 * onGrRequestFinished, which reports success or failure to the SDK's pay listener through the
 * static WeakHandler and then finishes the activity.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrWebReActivity extends Activity implements
        GrRequestCallback{

	/**
	 * Intent extra keys read in onCreate. The caller must supply BACKGROUND, because onCreate
	 * calls equals on its value.
	 */
	private final String ORDER_ID = "order_id";
	private final String PAY_URL = "pay_url";
    private final String REFERER_URL="referer_url";
	private final String BACKGROUND = "bg";
	private final String BACKGROUND_ALIPAY = "alipay";
	/**
	 * URL prefixes that shouldOverrideUrlLoading checks to decide which links leave the WebView
	 * for an external app.
	 */
	private final String PAY_WX = "weixin:";
    private final String PAY_ALIPAYS = "alipays://",PAY_ALIPAY = "alipay://";
	private WebView webRecharge;
	private int cnt ;
    private String selectBgStr = "";
	private RelativeLayout relativeLayout;
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(GrR.layout.gr_web_recharge);
		Intent intent = getIntent();
		path = intent.getStringExtra(PAY_URL);
		orderId  = intent.getStringExtra(ORDER_ID);
		selectBgStr = intent.getStringExtra(BACKGROUND);
        refererUrl = intent.getStringExtra(REFERER_URL);
{
		webRecharge = (WebView) findViewById(GrR.id.gr_web_recharge);
		relativeLayout = (RelativeLayout) findViewById(GrR.id.gr_web_recharge_layout);
		textBtnClose = (TextView) findViewById(GrR.id.gr_web_recharge_close);
        // A colour of 0 makes the WebView background transparent, so the layout's background shows
        // through until the page draws.
        webRecharge.setBackgroundColor(0);
		textBtnClose.setVisibility(View.VISIBLE);
        progressDialog = new GrProgressDialog(this, android.R.style.Theme_Dialog,"加载中...");
		// For any BACKGROUND value except BACKGROUND_ALIPAY, the page shows over a black layout.
		// For BACKGROUND_ALIPAY, the layout keeps its own background. In both cases onPageFinished
		// later hides the layout.
		if (!intent.getStringExtra(BACKGROUND).equals(
                BACKGROUND_ALIPAY)) {
            Log.i(BACKGROUND, "enter ");
            webRecharge.setVisibility(View.VISIBLE);
            relativeLayout.setBackgroundResource(GrR.color.gr_black);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        webRecharge.setVisibility(View.VISIBLE);
		webRecharge.getSettings().setJavaScriptEnabled(true);
		webRecharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webRecharge.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webRecharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webRecharge.getSettings().setLoadsImagesAutomatically(true);
		webRecharge.getSettings().setDomStorageEnabled(true);
		// The app cache is capped at 20 * 1024 * 1024 = 20,971,520 bytes.
		String appCacheDir = getFilesDir().getAbsolutePath() + "cache/";
		webRecharge.getSettings().setAppCachePath(appCacheDir);
		webRecharge.getSettings().setAppCacheMaxSize(20 * 1024 * 1024);
		webRecharge.getSettings().setAppCacheEnabled(true);
        // The Referer header is sent only when the caller passed REFERER_URL. Otherwise the page
        // loads with the default headers.
        if(refererUrl != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", refererUrl + "");
            webRecharge.loadUrl(path, extraHeaders);
        }else{
            webRecharge.loadUrl(path);
        }
		// Page script sees JavascriptInterfaces under the name "imagelistner" and can call close()
		// to end the payment flow.
		webRecharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
		webRecharge.setWebViewClient(new SampleWebViewClient());
		// The close button ends the flow the same way as the back key and the page's close() call:
		// all three reach payCallback.
		textBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						payCallback();
					}
				});

			}
		});
		}
	}
	/**
	 * Payment-app scheme URLs are opened in an external app and consumed by returning true. Every
	 * other URL gets the default WebViewClient behaviour and loads in this WebView.
	 */
	private class SampleWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("solsavio", "url : "+url);
            if(parseAlipayScheme(url)){
                try{
                    cancelProgressdialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (url.startsWith(PAY_WX)) {
				try{
                    cancelProgressdialog();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }

                return true;

            } else {
                Log.i("solsavio", "wx times :" + cnt);
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		/**
		 * Hides the layout after any page finishes loading, revealing the WebView on top.
		 */
		@Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        {
            relativeLayout.setVisibility(View.GONE);
        }

        }
        /**
         * Returns true only for URLs that start with PAY_ALIPAY or PAY_ALIPAYS. The prefix check
         * is case-sensitive.
         */
        private boolean parseAlipayScheme(String url){
            if (url.startsWith(PAY_ALIPAY) || url.startsWith(PAY_ALIPAYS)){
                return true;
            }
            Log.i("pay","return fasle ");
            return false;
        }

    }
	/**
	 * Any exception from dismiss is printed and ignored, so URL handling carries on.
	 */
	private void cancelProgressdialog(){
		try {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/* An instance of this class will be registered as a JavaScript interface */
	public class JavascriptInterfaces  {
		private Context context;

		public JavascriptInterfaces( Context context) {
			this.context = context;
		}
        @JavascriptInterface
		public void close(){
            handler.post(new Runnable() {
                        @Override
                        public void run() {
                            payCallback();
                        }
                    }
            );
		}
	}

    private String path;
    private String orderId;
    private Dialog progressDialog = null;
    /**
     * Static, so it is shared by every instance. It turns PAY_SOLSAVIO_SUCCESS and
     * PAY_SOLSAVIO_FAILED messages into onPayResult calls on the SDK listener and ignores all
     * other codes. It also runs the runnables posted by the close paths.
     */
    private static WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what){
                case NetReturnCode.PAY_SOLSAVIO_FAILED:
                    GrConnectSDK.getInstance().getCallBackListener().onPayResult(NetReturnCode.PAY_SOLSAVIO_FAILED);
                    break;
                case NetReturnCode.PAY_SOLSAVIO_SUCCESS:
                    GrConnectSDK.getInstance().getCallBackListener().onPayResult(NetReturnCode.PAY_SOLSAVIO_SUCCESS);
                    break;
            }
            return false;
        }
    });
    private TextView textBtnClose;
    /**
     * Single exit path for the page. While isCallBack is true, further presses do nothing;
     * onGrRequestFinished clears it again. The state query runs on the pool with the tag
     * "check_pay_state", the order id, and the SOLSAVIO_GAME_ID value from Util.getIntFromMateData
     * turned into a string.
     */
    private void payCallback() {
        if(isCallBack){
            return;
        }
        isCallBack = true;
        showProgressDialog(this, "正在完成支付");
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PayService.getInstance().getOrderPayState(orderId, Util.getIntFromMateData(GrWebReActivity.this, "SOLSAVIO_GAME_ID")+"", "check_pay_state", GrWebReActivity.this);
            }
        });
    }
    /**
     * Back does not close the activity here. It starts the state check, and finish happens in
     * onGrRequestFinished.
     */
    @Override
	public void onBackPressed() {
        webRecharge.setBackground(null);
        payCallback();
	}

	/**
	 * Returns true for every key, so no key reaches the default handling. Only KEYCODE_BACK starts
	 * the state check.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("solsavio", "OnKeyDown:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webRecharge.setBackground(null);
			payCallback();
		}
        return true;

    }
    private String refererUrl;
    private boolean isCallBack = false;
    /**
     * For "check_pay_state", this clears isCallBack, hides the dialog and parses a body that
     * starts with "{". ret == 1 reports PAY_SOLSAVIO_SUCCESS when state == 1 and
     * PAY_SOLSAVIO_FAILED for any other state, then toasts a non-empty msg. Example:
     * {"ret":1,"state":0,"msg":""} reports failure, shows no toast and finishes. When ret is not
     * 1, or the body is null or not an object, nothing is reported and the activity just finishes.
     */
    @Override
    public void onGrRequestFinished(String flag, Object object) {
        if(flag.equals("check_pay_state")){
            String result = (String)object;
            isCallBack = false;
            hideProgressDialog(this);
            if (result != null && result.startsWith("{")){
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int ret = obj.optInt("ret");
                int state = obj.optInt("state");
                String msg = obj.optString("msg");
                if(ret == 1){
                    if(state == 1){
                        handler.sendEmptyMessage(NetReturnCode.PAY_SOLSAVIO_SUCCESS);
                    }else{
                        handler.sendEmptyMessage(NetReturnCode.PAY_SOLSAVIO_FAILED);
                    }
                    if(msg == null) {
                       return;
                    }
                    if(!msg.equals("")){
                        ToastUtils.toastShow(this, msg);
                    }
                }

            }
            finish();
        }
    }
    /**
     * Non-null exactly while the blocking dialog is up. showProgressDialog returns early if one
     * exists, and hideProgressDialog sets it back to null so the next call builds a new dialog.
     */
    private GrProgressDialog loadingDialog = null;
    public void showProgressDialog(Activity context, String title){
        if(loadingDialog != null)
        {
            return;
        }
        loadingDialog = new GrProgressDialog(context, android.R.style.Theme_Dialog, title);
        // Neither back nor a touch outside can cancel this dialog, so it stays until
        // hideProgressDialog. The cancel listener does nothing.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingDialog.show();
    }

    public void hideProgressDialog(Activity context){
        if(loadingDialog == null)
        {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }
}
