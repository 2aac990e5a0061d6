/*
 * Picks one of two network plugins at init time and routes requests, method-support queries and
 * the user agent through it. The plugin sits in a static volatile field that all callers share.
 * request and userAgent are synchronized on the singleton, so only one of them runs at a time.
 * Before init(), or when loading fails, requests and userAgent return null and isSupport returns
 * false.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRHttp;
import com.solsavio.game.sdk.GRHttpUtility;
import com.solsavio.game.sdk.GROKHttp;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.sdk.net.Requset;

/**
 * 网络插件
 */
public class SolsavioHttp {
    public static final int HTTP_UTILITY_TYPE = 0;                                 //HttpUtility网络插件
    public static final int OKHTTP_TYPE = 1;                                       //OKHttp网络插件
    public static final String HTTP_UTILITY_PLUGIN_NAME = "com.solsavio.game.sdk.imp.GRHttpUtilitySDK";
    public static final String HTTP_OKHTTP_PLUGIN_NAME = "com.gr.sdk.OKHttpSDK";
    private static volatile GRHttp httpPlugin;
    private static volatile SolsavioHttp instance;
    private SolsavioHttp(){}

    public void init(int type){
        // A type other than 0 or 1 matches no case and leaves httpPlugin as it was; if a plugin
        // was already loaded, its init() runs again below.
        switch (type) {
            case HTTP_UTILITY_TYPE:
                // The cast checks the loaded object against the expected subtype; a null result
                // passes the cast and is caught by the check below.
                httpPlugin = (GRHttpUtility) GRPluginFactory.getInstance().initPluginWithoutActivity(HTTP_UTILITY_PLUGIN_NAME);
                break;

            case OKHTTP_TYPE:
                httpPlugin = (GROKHttp) GRPluginFactory.getInstance().initPluginWithoutActivity(HTTP_OKHTTP_PLUGIN_NAME);
                break;
        }
        if (httpPlugin == null) return;
        httpPlugin.init();
    }

    public static SolsavioHttp getInstance(){
        if (instance == null){
            synchronized (SolsavioHttp.class){
                if (instance == null){
                    instance = new SolsavioHttp();
                }
            }
        }
        return instance;
    }

    public boolean isSupport(String method){
        if (httpPlugin == null) return false;
        return httpPlugin.isSupportMethod(method);
    }

    public synchronized Object request(Requset requset, String flag, GrRequestCallback cb) throws Exception {
        if (httpPlugin == null) return null;
        return httpPlugin.request(requset, flag, cb);
    }

    public synchronized Object request(Requset requset) throws Exception {
        if (httpPlugin == null) return null;
        // Same as the three-argument form with a null flag and a null callback.
        return httpPlugin.request(requset, null, null);
    }

    public synchronized GRHttp userAgent(String ua){
        if (httpPlugin == null) return null;
        return httpPlugin.userAgent(ua);
    }
}
