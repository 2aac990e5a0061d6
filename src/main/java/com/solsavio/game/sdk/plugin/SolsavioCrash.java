/*
 * Forwards crash-reporting calls to a plugin that the factory builds without an Activity, held in
 * a lazily created singleton. init() must run before initCrashReport(), login, logout or the
 * device setters do anything. Until then, or when the factory returns null, each method returns
 * silently. The setters pass their strings through unchanged, null included.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRCrash;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 崩溃上报插件
 */
public class SolsavioCrash {

    private GRCrash crashPlugin;

    private static SolsavioCrash instance;
    private SolsavioCrash(){}

    public void init(){
        // Uses the factory's Activity-free entry point, so no Activity is needed to load this
        // plugin.
        crashPlugin = (GRCrash) GRPluginFactory.getInstance().initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_CRASH);
    }

    public static SolsavioCrash getInstance(){
        if (instance == null)
            instance = new SolsavioCrash();
        return instance;
    }

    /**
     * 初始化崩溃上报
     */
    public void initCrashReport(){
        if (crashPlugin == null) return;
        crashPlugin.initCrashReport();
    }

    /**
     * 注销用户
     */
    public void logout(){
        if (crashPlugin == null) return;
        crashPlugin.logout();
    }

    /**
     * 设置DeviceID
     * @param deviceID 设备ID
     */
    public void setDeviceID(String deviceID){
        if (crashPlugin == null) return;
        crashPlugin.setDeviceID(deviceID);
    }

    /**
     * 设置Oaid
     * @param oaid oaid
     */
    public void setOaid(String oaid){
        if (crashPlugin == null) return;
        crashPlugin.setOaid(oaid);
    }

    /**
     * 用户登录
     * @param userName 用户名
     */
    public void login(String userName){
        if (crashPlugin == null) return;
        crashPlugin.login(userName);
    }
}
