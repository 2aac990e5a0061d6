/*
 * Declares a web-view plugin that is also an IWebView, with the X5 view, a readiness flag and an
 * X5 support check.
 */
package com.solsavio.game.sdk;

import android.app.Activity;

import com.solsavio.mobile.webui.wk.IWebView;

public interface GRWebView extends GRPlugin, IWebView {
    public static final int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_X5WEBVIEW; // 插件类型
    public IWebView getX5WebView();
    public boolean isInited();
    public void isSuportX5(GRX5InitListener listener,Activity act);
}
