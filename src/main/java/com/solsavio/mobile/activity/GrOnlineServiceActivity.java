/*
 * Shows a customer-service page full screen in a WebView built in code. onCreate reads the
 * address. When it is empty, the activity shows a toast and closes at once. When it is not http,
 * the activity hands it to another app and closes. Otherwise the WebView loads it. The static
 * helpers set up link routing and are public so other screens can reuse them; Back walks the page
 * history first, and onDestroy frees the WebView.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

/**
 * Online customer-service page. Shows the stored customer-service address (solsavio_kfaddress_url)
 * in a WebView; links that are not http(s) (e.g. a chat app's scheme) are handed to the system.
 */
public class GrOnlineServiceActivity extends Activity {

    private static final String TAG = "GrOnlineServiceActivity";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws; here it removes
        // the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getUrl();
        Log.i(TAG, "url : " + url);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(this, GrRUtil.getString(this, "gr_coming_soon"));
            finish();
            return;
        }
        // startsWith("http") matches both http and https addresses.
        if (!url.startsWith("http")) {
            openOutside(this, url);
            finish();
            return;
        }
        // The WebView is created only on this branch, so webView stays null after the early
        // finishes, which onKeyDown and onDestroy check for.
        webView = new WebView(this);
        setUpWebView(this, webView);
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * @return the address to show: the stored customer-service address
     */
    protected String getUrl() {
        // A subclass can override this to show another address with the same page logic.
        return ImageUtils.getStringKeyForValue(this, "solsavio_kfaddress_url");
    }

    /**
     * Turns on JavaScript and DOM storage and keeps http(s) links in the WebView; any other link
     * goes to the app that handles it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setUpWebView(final Activity activity, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    // Returning false lets the WebView load the http(s) link itself; returning
                    // true below tells it the link was handled elsewhere.
                    return false;
                }
                openOutside(activity, url);
                return true;
            }
        });
    }

    /**
     * Opens a URL the WebView cannot show with whichever app handles it.
     */
    public static void openOutside(Activity activity, String url) {
        try {
            // ACTION_VIEW with the parsed URI lets the system pick the app for the scheme; when no
            // app can take it, the exception is caught and only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(TAG, "no app for " + url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while one exists; otherwise the default handling finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy releases the WebView's resources, and clearing the field keeps later key
            // events away from the destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
