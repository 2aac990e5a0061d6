/*
 * Wraps the web view plugin in a lazily created singleton. init() loads it without an Activity,
 * and the support, readiness and view calls forward to it.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRWebView;
import com.solsavio.game.sdk.GRX5InitListener;
import com.solsavio.mobile.webui.wk.IWebView;

/**
 * X5内核插件
 */
public class SolsavioWebView {
    private GRWebView webviewPlugin;
    private static SolsavioWebView instance;
    private SolsavioWebView(){}

    public void init(){
        webviewPlugin = (GRWebView) GRPluginFactory.getInstance().initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_X5WEBVIEW);
    }

    public static SolsavioWebView getInstance(){
        if (instance == null){
            instance = new SolsavioWebView();
        }
        return instance;
    }

    public boolean isSupport(String methodName){
        if (webviewPlugin == null) return false;
        return webviewPlugin.isSupportMethod(methodName);
    }

    public void isSuportX5(GRX5InitListener x5InitListener, Activity context) {
        // With no plugin the listener hears onInitFail() at once, so a caller waiting on the
        // callback still gets an answer; x5InitListener must be non-null here.
        if (webviewPlugin == null) {
            x5InitListener.onInitFail();
            return;
        }
        webviewPlugin.isSuportX5(x5InitListener, context);
    }

    public IWebView getX5WebView() {
        // Null means no plugin is loaded; otherwise the plugin supplies the returned view.
        if (webviewPlugin == null) return null;
        return webviewPlugin.getX5WebView();
    }

    public boolean isInited(){
        // False covers both a missing plugin and a plugin that reports it is not yet initialized.
        if (webviewPlugin == null) return false;
        return webviewPlugin.isInited();
    }
}
