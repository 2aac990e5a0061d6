/*
 * Defines the contract every web view used by the web activity must meet. It forwards activity
 * resume and pause, applies default settings and a client, loads URLs and runs JavaScript,
 * registers the JavaScript bridge, and attaches to or detaches from a view tree in two ways
 * (holding children, or joining a parent). It also handles going back and disposal, and exposes
 * the file-upload callbacks. WKFactory calls defaultSetting and then setupClient on each new
 * instance before returning it, so implementations can expect that order before load.
 */
package com.solsavio.mobile.webui.wk;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.solsavio.mobile.webui.handler.LoadResHandler;
import com.solsavio.mobile.webui.handler.OpenUrlHandler;
import com.solsavio.mobile.webui.handler.PageDoneHandler;
import com.solsavio.mobile.webui.wk.view.WebViewJsInterface;

/**
 * webview 接口
 */
public interface IWebView {

    /**
     * activity execute onResume
     */
    void onResume();

    /**
     * activity execute onPause
     */
    void onPause();

    /**
     * @return WebView Kit
     */
    String getKitName();

    /**
     * set default setting
     */
    void defaultSetting();

    /**
     * set webViewClient
     */
    void setupClient();

    /**
     * 禁止滚动
     */
    void noScroll();

    /**
     * set progressbar
     */
    void addProgressBar(ProgressBar progressBar);

    /**
     * load html
     */
    void load(String url);

    /**
     * get WebViewJsInterface
     */
    WebViewJsInterface getWebViewJsInterface();

    /**
     * set js interface
     */
    void addJavascriptInterface(WebViewJsInterface webViewJsInterface);

    /**
     * execute js
     */
    void runJS(String js);

    /**
     * set default OnClickListener
     */
    void setGROnClickListener(View.OnClickListener grOnClickListener);

    /**
     * re-getCookie
     */
    public void syncCookie();

    /**
     * set viewPath one
     */
    public void addChild(View view);

    /**
     *  remove viewPath one
     */
    public void removeChild(View view);

    /**
     * set viewPath two
     */
    public void addTo(ViewGroup viewGroup, ViewGroup.LayoutParams params);

    /**
     * remove viewPath two
     */
    public void removeSelf();

    /**
     * 销毁
     */
    public void dispose() throws Exception;

    /**
     * 是否可以返回
     */
    public boolean tryGoBack();

    /**
     * getUploadMessage
     */
    public ValueCallback<Uri> getUploadMessage();

    /**
     * getUploadCallbackAboveL
     */
    public ValueCallback<Uri[]> getUploadCallbackAboveL();

    /**
     * Each setter installs one listener object: loading resources, opening URLs, and page
     * completion. A setter call stands for one handler of that kind.
     */
    public void setLoadResHandler(LoadResHandler handler);

    public void setOpenUrlHandler(OpenUrlHandler handler);

    public void setPageDoneHandler(PageDoneHandler handler);
}
