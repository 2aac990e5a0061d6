/*
 * Shows a stored customer-service page in a full-screen dialog, with a back bar above a web view.
 * The address is read once in the constructor. show then decides whether to open the dialog, hand
 * the address to the system, or only show a toast. bindLayout creates backBtn and webView,
 * initView wires them up, updata loads the address, and detaching from the window destroys the web
 * view.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

/**
 * Online customer service in a full-screen dialog. Type 2 shows the stored QQ service address
 * (solsavio_kfqqaddress_url), any other type the stored service address (solsavio_kfaddress_url).
 * An address that is not http(s), such as a QQ chat link, is handed to the system instead.
 */
public class GrOnlineServiceDialog extends GrFullScreenDialog {

    private static final String TAG = "GrOnlineServiceDialog";

    private final String url;
    private TextView backBtn;
    private WebView webView;

    public GrOnlineServiceDialog(Activity activity, int type) {
        super(activity);
        // Read only once, so a later change to the stored value is not seen by this instance. Any
        // type other than 2, such as 0 or 1, picks the general address.
        url = ImageUtils.getStringKeyForValue(activity,
                type == 2 ? "solsavio_kfqqaddress_url" : "solsavio_kfaddress_url");
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        backBtn = new TextView(getActivity());
        backBtn.setText("返回");
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backBtn.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ImageUtils.dip2px(getActivity(), 12);
        backBtn.setPadding(padding, padding, padding, padding);
        layout.addView(backBtn, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(getActivity());
        // A height of 0 with weight 1 makes the web view take all the height left under the back
        // bar.
        layout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    protected void initView(View view) {
        // Uses backBtn and webView, which bindLayout builds and which are null before it runs, so
        // this must run after bindLayout.
        backBtn.setOnClickListener(this);
        GrOnlineServiceActivity.setUpWebView(getActivity(), webView);
    }

    @Override
    protected void updata(View view) {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            dismiss();
        }
    }

    /**
     * Shows the dialog for an http(s) address; opens any other address outside and shows a
     * toast when no address is stored.
     */
    @Override
    public void show() {
        Log.i(TAG, "url : " + url);
        // Null and "" both count as empty, so the dialog is not shown.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_coming_soon"));
        } else if (!url.startsWith("http")) {
            GrOnlineServiceActivity.openOutside(getActivity(), url);
        } else {
            super.show();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the web view when the window goes away. The web view must not be used to load
        // anything after this.
        webView.destroy();
        super.onDetachedFromWindow();
    }
}
