/*
 * Builds the web view: the X5 view held by SolsavioWebView when it is already inited, otherwise a
 * new OSWebView, then applies default settings and the client.
 */
package com.solsavio.mobile.webui.wk;

import com.solsavio.game.sdk.plugin.SolsavioWebView;
import com.solsavio.mobile.webui.activity.WebActivity;
import com.solsavio.mobile.webui.wk.view.OSWebView;

/**
 * Webview 工厂
 */
public final class WKFactory {

    public static final IWebView createWebView(WebActivity context) {
        IWebView wv  = null;

        if (SolsavioWebView.getInstance().isInited()) {
            wv = SolsavioWebView.getInstance().getX5WebView();
        } else {
            wv =  OSWebView.create(context);
        }

        // Settings come before the client for both kinds, so callers always receive a view that is
        // configured and ready to load.
        wv.defaultSetting();
        wv.setupClient();

        return wv;
    }
}
