/*
 * Shows a full-screen dialog that loads a server-hosted agreement page in a scroll-aware web view
 * and, in agreement mode, collects the user's accept or decline. The constructor builds the signed
 * page URL, initView wires the web view and title, and updata picks the mode, attaches button
 * handlers and loads the page. Accepting takes three steps in order: the page must finish loading,
 * the web view must report its end through onPageEnd, and the five-second timer must run out. Only
 * then can confirm report true through AgreementCallback.
 */
package com.solsavio.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.GrScrollWebView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrRegisterAgreementDialog extends GrFullScreenDialog implements GrScrollWebView.OnScrollChangeListener {
    /**
     * Built once in the constructor from the domain plus the protocol page, with the game id, game
     * version, an MD5 sign over id followed by version, the network state name, the type and the
     * PhoneModel base suffix.
     */
    private String REGISTER_AGREEMENT_URL;
    private GrScrollWebView webView;
    private LinearLayout agreeModelLayout;
    private TextView cancel, confirm, backBtn;
    /**
     * Agreement mode, read from the stored REGISTER_PROTOCOL_STATE flag in updata; only in this
     * mode are the accept and decline buttons shown and answers reported.
     */
    private boolean isAgreeModel = false;
    private AgreementCallback callback;
    /**
     * Set once the page load finishes, so onPageEnd cannot start the countdown for a page that is
     * still loading.
     */
    private boolean isPageFinished = false;
    /**
     * True once the countdown has started for the current showing; updata clears it, and confirm
     * accepts only while it is set.
     */
    private boolean isCount = false;
    /**
     * 0 titles the dialog as the service agreement, 2 as the privacy agreement and any other value
     * as the user agreement; it is also sent as the type query parameter.
     */
    private int type;

    public interface AgreementCallback {
        void callback(boolean confirm);
    }

    public GrRegisterAgreementDialog(Activity activity, int type, AgreementCallback callback) {
        super(activity);
        // The numeric game id from manifest metadata is turned into text so it can be joined with
        // the version for the sign.
        String gameId = Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "";
        String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(getActivity());
        String sign = MD5.getMD5String(gameId + gameVersion);
        REGISTER_AGREEMENT_URL = GRSDK.getInstance().getDomain() + "/user_protocol.php?gameid=" + gameId + "&gameversion=" + gameVersion + "&sign=" + sign + "&network=" + NetUtils.getNetworkStateName(activity) + "&type=" + type + PhoneModel.getBase();
        this.callback = callback;
        this.type = type;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(GrR.layout.gr_register_agreement, null);
    }

    @Override
    protected void initView(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(GrR.id.gr_web_load_progress);
        View errorView = view.findViewById(GrR.id.gr_game_error_layout);
        webView = (GrScrollWebView) view.findViewById(GrR.id.gr_webview_register_agreement);
        agreeModelLayout = (LinearLayout) view.findViewById(GrR.id.gr_agreement_register_layout);
        cancel = (TextView) view.findViewById(GrR.id.gr_agreement_register_cancel);
        confirm = (TextView) view.findViewById(GrR.id.gr_agreement_register_confirm);
        backBtn = (TextView) view.findViewById(GrR.id.gr_title_bar_button_left);
        TextView title = (TextView) view.findViewById(GrR.id.gr_title_bar_title);

        if (type == 0) title.setText("服务协议");
        else title.setText(type == 2 ? "隐私协议" : "用户协议");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);
        webView.setOnScrollChangeListener(this);
        initWebView(errorView, webView, progressBar, true);
    }


    @Override
    protected void updata(View view) {
        // Each call starts a fresh showing, so the countdown must be earned again, and the page is
        // reloaded at the end.
        isCount = false;
        isAgreeModel = ImageUtils.getStringKeyForBoolValue(getActivity(), "REGISTER_PROTOCOL_STATE");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the back button counts as a decline only in agreement mode;
                // otherwise it just dismisses.
                if (isAgreeModel && callback != null) {
                    callback.callback(false);
                }
                dismiss();
            }
        });
        if (isAgreeModel && callback != null) {
            ToastUtils.show(getActivity(), "请将本协议查阅完毕并下拉到最底部", 4000);
            agreeModelLayout.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.callback(false);
                    dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before onPageEnd starts the countdown, a tap only repeats the reading hint;
                    // after that the button stays disabled until the timer's onFinish, so a true
                    // answer needs the full wait.
                    if (!isCount) {
                        ToastUtils.show(getActivity(), "请将本协议查阅完毕并下拉到最底部", 4000);
                    } else {
                        callback.callback(true);
                        dismiss();
                    }
                }
            });
        }
        webView.loadUrl(REGISTER_AGREEMENT_URL);

    }

    /**
     * Runs for five seconds with one-second ticks; it is started from onPageEnd and cancelled in
     * dismiss.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            String agreeCount = "同意(%1$ss)";
            // Rounds the remaining time up to whole seconds: with 3500 ms left, 3 + 1 is shown as
            // 4 s.
            String agreeCountFormat = String.format(agreeCount, (millisUntilFinished / 1000L + 1L) + "");
            confirm.setText(agreeCountFormat);
        }

        @Override
        public void onFinish() {
            // Re-enables the button that onPageEnd disabled and restores its normal label and
            // background.
            confirm.setEnabled(true);
            confirm.setBackgroundResource(GrR.drawable.gr_register_auto_selector);
            confirm.setText(GrRUtil.getString(getActivity(), "gr_register_agree"));
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(final View errorView, final WebView webView, final ProgressBar progressBar, final boolean flag) {
        errorView.setVisibility(View.GONE);
        if (null == webView) {
            return;
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        // No cache, so each load fetches the current agreement text.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles a view intent for the URL, instead
                // of being saved by the web view.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error swaps the web view for the error layout, which shows the
                // description the web view reports.
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                TextView tv = (TextView) errorView.findViewById(GrR.id.gr_error_desc);
                tv.setText(description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isPageFinished = true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows for progress 0 to 99 and hides at 100, when loading is complete.
                if ((newProgress >= 0) && (newProgress < 100)) {//newProgress<100的时候进度条显示
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

        };
        webView.setWebChromeClient(wvcc);
    }

    @Override
    public void dismiss() {
        // Cancelling stops ticks from writing into the confirm button after the dialog closes.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onPageEnd() {
        // Runs at most once per showing because isCount is set here; it also needs a loaded page,
        // agreement mode and a callback.
        if (isPageFinished && isAgreeModel && !isCount && callback != null) {
            confirm.setEnabled(false);
            ToastUtils.show(getActivity(), "请等待倒计时结束", 2000);
            isCount = true;
            timer.start();
        }
    }

    @Override
    public void onPageTop() {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }
}
