/*
 * Shows a recharge dialog where the player picks Alipay or WeChat for a purchase, then asks the
 * server for a payment URL and opens it in GrWebReActivity. onCreate builds the view from the pay
 * parameters and the hide flags. Tapping a method row only moves the selection icons. The confirm
 * button checks that the wallet app is installed, shows a progress dialog and runs the
 * GrControlAllPay request on a pool thread. The request reports back through onGrRequestFinished
 * with the flag it was given, which closes the progress dialog and then opens the web activity,
 * shows the server message or dismisses with an error toast.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * Serves as its own click listener and as the GrRequestCallback handed to both pay requests, so
 * their results come back into this same object.
 */
public class GrPayVivoDialog extends Dialog implements
        android.view.View.OnClickListener, GrRequestCallback {
    private TextView titleText;
    private ImageView imageAlipay;
    private ImageView imageWeicaht;
    private LinearLayout layoutWeicaht;
    private LinearLayout layoutAlipay;
    private ImageView closeBtn;
    private Button confirmBtn;
    private TextView gameCoin;
    /**
     * Set by every constructor call and show, so it holds the most recently created or shown
     * dialog until it is dismissed; the close button and the install-missing popup both go
     * through it.
     */
    private static GrPayVivoDialog instance = null;
    private Context context;
    private ViewGroup.LayoutParams layoutParams;
    private static final String TAG = "GrPayVivoDialog";
    /**
     * Created anew on each confirmed payment, replacing any earlier reference, and cancelled when
     * the request result arrives.
     */
    private Dialog progressdialog = null;

    public static GrPayVivoDialog getInstance() {
        return instance;
    }

    // 0：支付宝  1：微信
    private int payType = 1;
    private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
    // 数据
    private GRPayParams payParams;
    private GRUserExtraData extraData;
    private int ratio;

    /**
     * Filled from payParams in onCreate; payMoney is sent as its decimal string, so a price of 6
     * becomes "6".
     */
    private int payMoney;
    private String serverId;
    private String orderid;
    private String agentId;
    private GrControlAllPay payControl;

    /**
     * A value of 1 hides that method's row and any other value leaves it visible; when both equal
     * 1, confirm shows a maintenance toast instead of paying.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;


    /**
     * Only stores the arguments, since the views are built later in onCreate on first show. The
     * context must be an Activity because the install-missing popup path casts it to one.
     */
    public GrPayVivoDialog(Activity context, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams WdToBuyInfo,
                           GRUserExtraData EData, int ratio, int hideAlipay, int hideWx) {
    	super(context, GrR.style.gr_PayDialog_vivo);
    	this.context = context;
    	// Default content size. setViewSize can replace it, but only before onCreate, which is
    	// where the value is read.
    	this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	instance = this;
    	this.onPayProcessListener = onPayProcessListener;
    	this.payParams = WdToBuyInfo;
    	this.extraData = EData;
    	this.ratio = ratio;

    	//是否显示支付
        this.hideAlipay = hideAlipay;
        this.hideWx = hideWx;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
    	LayoutInflater inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	RelativeLayout layout = (RelativeLayout) inflater
    			.inflate(GrR.layout.gr_pay_frame_vivo, null);
    	setContentView(layout, layoutParams);

    	titleText = (TextView) layout
    			.findViewById(GrR.id.gr_vivo_dialog_title_bar_titletext);
    	imageAlipay = (ImageView) layout
    			.findViewById(GrR.id.gr_vivo_select_alipay);
    	imageWeicaht = (ImageView) layout
    			.findViewById(GrR.id.gr_vivo_select_weichat);
    	closeBtn = (ImageView) layout
    			.findViewById(GrR.id.gr_vivo_dialog_title_bar_button_close);
    	closeBtn.setOnClickListener(this);
    	confirmBtn = (Button) layout
    			.findViewById(GrR.id.gr_vivo_pay_comfirm);
    	confirmBtn.setOnClickListener(this);
    	layoutWeicaht = (LinearLayout) layout
    			.findViewById(GrR.id.gr_vivo_pay_part_layout_weichat);
    	layoutWeicaht.setOnClickListener(this);
    	layoutAlipay = (LinearLayout) layout
    			.findViewById(GrR.id.gr_vivo_pay_part_layout_alipay);
    	layoutAlipay.setOnClickListener(this);

    	gameCoin = (TextView) layout
    			.findViewById(GrR.id.gr_vivo_pay_game_coin);
    	// The coin text is price times ratio: price 6 with ratio 10 shows "60元宝" and the button
    	// reads "去充值6元并支付". With null params the layout's own texts stay.
    	if (payParams != null) {
    		gameCoin
    		.setText(payParams.getPrice() * ratio + "元宝");
    		confirmBtn.setText("去充值" + payParams.getPrice() + "元并支付");
    	}
    	titleText.setText("请先充值");
    	this.setCanceledOnTouchOutside(false);
    	Log.i(TAG, "onCreate");

	
        payControl = new GrControlAllPay(context);
        // The request fields are copied here, so later changes to payParams do not reach them,
        // except the server id default that enterSelect also copies to serverId.
        if (payParams != null) {
            payMoney = payParams.getPrice();
            serverId = payParams.getServerId()+"";
            orderid = payParams.getOrderID();
        }
        // Read once here and sent only with the WeChat request.
        agentId = CommonFunctionUtils.getAgentId(context);

        if (hideAlipay == 1) {
            layoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            layoutWeicaht.setVisibility(View.GONE);
        }

        // When exactly one method is hidden, the visible one is selected so confirm uses it. With
        // both shown, payType keeps its default of 1 (WeChat) and the icons stay as the layout
        // draws them.
        if( hideAlipay == 1 && hideWx == 0 ) {
            payType = 1;
            enterSelect(payType, false);
        }
        if( hideAlipay == 0 && hideWx == 1 ) {
            payType = 0;
            enterSelect(payType, false);
        }

    	Util.applyDialogCompat(this);

    }

    @Override
    public void onClick(View v) {
    	// Goes through the static reference, so the click does nothing when that reference is
    	// null.
    	if (v == closeBtn&&instance!=null) {
    		instance.dismiss();

    	} else if (v == this.layoutWeicaht) {
    		// Row taps only change the selection; no request is made until confirm.
    		payType = 1;
    		enterSelect(payType, false);

    	} else if (v == this.layoutAlipay) {
    		payType = 0;
    		enterSelect(payType, false);

    	} else if (v == this.confirmBtn) {

            //都不显示
            if( hideAlipay == 1 && hideWx == 1 ) {
                ToastUtils.toastShow(this.context, "支付系统正在维护");
                return;
            }

            //都显示 或者只显示一个
            enterSelect(payType, true);
    	}
    }

    /**
     * 选择
     * @param mType 0-支付宝 1-微信
     * @param isPay true 立刻充值
     */
    private void enterSelect(final int mType, boolean isPay) {
        // With isPay false only the two icons change: mType 0 marks Alipay and any other value
        // marks WeChat.
        if (!isPay) {
            if (mType == 0) {
                imageAlipay.setImageResource(GrR.drawable.gr_pay_select_true_vivo);
                imageWeicaht.setImageResource(GrR.drawable.gr_pay_select_false_vivo);

            } else {
                imageAlipay.setImageResource(GrR.drawable.gr_pay_select_false_vivo);
                imageWeicaht.setImageResource(GrR.drawable.gr_pay_select_true_vivo);
            }
            return ;
        }

        // Without params no request or progress dialog is started.
        if (payParams == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }
        // Defaults are written into payParams itself, which the request receives; the server id
        // default also goes to the serverId copied in onCreate.
        if (TextUtils.isEmpty(payParams.getServerId())) {
            payParams.setServerId("1");
            serverId = payParams.getServerId();
        }
        // Only null is replaced; an empty description is sent unchanged.
        if (payParams.getProductDesc() == null) {
            payParams.setProductDesc("商品");
        }

        // Branches on the payType field rather than mType, though every caller passes the same
        // value. A payType other than 0 or 1 matches no case, so nothing happens.
        switch (payType){
            case 0: //支付宝

              // A missing Alipay package stops before any progress dialog or request and shows the
              // install popup instead. The dialog stays open, so the user can pick the other
              // method.
              if(!CommonFunctionUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                  dialog((Activity)context, "您未安装支付宝，请安装后重试！");
                return ;
            }
            
          // Shown on the calling thread before the request is queued, and cancelled in
          // onGrRequestFinished.
          progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
          progressdialog.show();

              // The network request runs on the shared pool. The "alipay" flag passed here is what
              // onGrRequestFinished matches to choose its branch.
              SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable(){
                  public void run() {
                            payControl.getAlipayId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), orderid, extraData, payParams, "alipay", GrPayVivoDialog.this);
                  }
              });
              break;
            case 1: //微信

              if(!CommonFunctionUtils.isAppInstalled(context, "com.tencent.mm")){
                dialog((Activity)context, "您未安装微信，请安装后重试！");
                return ;
            }
              
          progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
          progressdialog.show();

              SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable(){
                  public void run() {
                      // Unlike the Alipay call, this one also sends agentId; the "wechat" flag
                      // routes the result to the second branch of onGrRequestFinished.
                      payControl.getWechatId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), agentId, orderid, extraData, payParams, "wechat", GrPayVivoDialog.this);
                  }
              });
              break;
        }
    }

    /**
     * Takes effect only when called before the first show, because onCreate passes layoutParams to
     * setContentView.
     */
    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        Log.i(TAG, "setViewSize");
    }

    /**
     * Shows a popup with msg and one OK button that closes it. Width and height both come from the
     * screen height: for heightPixels 1080 the popup is 594 by 378 pixels. It is centred on the
     * decor view of the dialog held in the static instance field.
     */
    @SuppressWarnings("deprecation")
	private void dialog(Activity context, String msg) {
    	final PopupWindow popupWindow=new PopupWindow(context);//创建一个PopupWindow
    	View view = context.getLayoutInflater().inflate(GrR.layout.gr_pay_intercept_ysdk, null);
    	popupWindow.setContentView(view);

    	DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
    	context.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
    	popupWindow.setWidth((int)(dmDisplayMetrics.heightPixels*0.55));
    	popupWindow.setHeight((int)(dmDisplayMetrics.heightPixels*0.35));
    	// Outside taps can dismiss the popup, and its background is fully transparent.
    	popupWindow.setOutsideTouchable(true);
    	ColorDrawable dw = new ColorDrawable(0);
    	popupWindow.setBackgroundDrawable(dw);

    	TextView tipText = (TextView) view.findViewById(GrR.id.gr_pay_intercept_msg);
    	tipText.setText(msg);
    	Button button=(Button)view.findViewById(GrR.id.gr_pay_intercept_okButtom);

    	button.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			popupWindow.dismiss();
    		}
    	});


    	popupWindow.showAtLocation(instance.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    @Override
    public void dismiss() {
    	// Releases the static reference so a closed dialog does not keep its activity alive.
    	if (instance == this) {
    		instance = null;
    	}
    	super.dismiss();
    }

    @Override
    public void show() {
    	// Re-registers as the current instance because dismiss cleared it, so a dialog shown again
    	// is reachable through getInstance.
    	instance = this;
    	super.show();
    }

    @Override
    public void onGrRequestFinished(String flag, Object object) {
        // The progress dialog is cancelled first, whatever the flag or outcome.
        CommonFunctionUtils.cancelDialog(progressdialog);

        if(flag.equals("alipay")) {
            // The check below rejects a null result, a null msg or orderid, an empty pay_url, ret
            // 0, and ret 1 with a null pay_url. Because && binds tighter than ||, the null pay_url
            // test applies only when ret is 1.
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;

            //当服务器返回消息异常,null为空
            if (result == null || result.getMsg() == null
                    || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 1 && result.getPay_url() == null
                    || result.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                this.dismiss();

                Log.i("solsavio", "alipay params null , return");
                return;
            }

            // Only ret 1 with a usable URL opens the pay page. For example, ret 2 with msg "busy"
            // just toasts "busy" and leaves the dialog open for another try.
            if (result.getRet() == 1) {
                Intent intent = new Intent(this.context, GrWebReActivity.class);
                // bg is set to "alipay" here and to "wei" in the WeChat branch, and the URL goes
                // under pay_url.
                intent.putExtra("bg", "alipay");
                intent.putExtra("pay_url", result.getPay_url() );
                this.context.startActivity(intent);

                this.dismiss();
            } else {
                ToastUtils.toastShow(getContext(), result.getMsg() + "");
            }

        }else if(flag.equals("wechat")){
            // Applies the same validation and outcomes as the Alipay branch; only the bg extra and
            // the log text differ.
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;

            //当服务器返回消息异常,null为空
            if (result == null || result.getMsg() == null
                    || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 1 && result.getPay_url() == null
                    || result.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                this.dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            }

            if (result.getRet() == 1) {
                Intent intent = new Intent(this.context, GrWebReActivity.class);
                intent.putExtra("bg", "wei");
                intent.putExtra("pay_url", result.getPay_url() );
                this.context.startActivity(intent);

                this.dismiss();
            } else {
                ToastUtils.toastShow(getContext(), result.getMsg() + "");
            }
        }
    }


}
