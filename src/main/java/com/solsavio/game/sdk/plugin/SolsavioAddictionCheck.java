/*
 * Wraps one anti-addiction plugin in a lazily created singleton, so callers reach it through
 * getInstance() and never hold the plugin themselves. init() asks the plugin factory for the
 * plugin by its type constant and stores whatever comes back. Each later call passes its arguments
 * to that plugin unchanged. Until init() runs, or if the factory returns null, every call does
 * nothing and start reports false.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRAddictionCheck;
import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 防沉迷插件
 */
public class SolsavioAddictionCheck {

    /**
     * Null until init() runs, and replaced on each later init() call.
     */
    private GRAddictionCheck addictionCheckPlugin;

    private static SolsavioAddictionCheck instance;
    private SolsavioAddictionCheck(){}

    public void init(){
        addictionCheckPlugin = (GRAddictionCheck) GRPluginFactory.getInstance().initPlugin(GRConstants.PLUGIN_TYPE_ADDICTIONCHECK);
    }

    public static SolsavioAddictionCheck getInstance(){
        if (instance == null)
            instance = new SolsavioAddictionCheck();
        return instance;
    }
    /**
     * 开始检查
     */
    public boolean start(Activity activity, int loginPlatformFlag){
        // Without a loaded plugin the check reports false instead of throwing.
        if (addictionCheckPlugin == null) return false;
        return addictionCheckPlugin.start(activity, loginPlatformFlag);
    }

    /**
     * 暂停检查
     */
    public void pause() {
        if (addictionCheckPlugin == null) return;
        addictionCheckPlugin.pause();
    }

    /**
     * 显示年龄告警提示
     */
    public void ageWarnTipsShow(Activity activity) {
        if (addictionCheckPlugin == null) return;
        addictionCheckPlugin.ageWarnTipsShow(activity);
    }

    /**
     * 隐藏年龄告警提示
     */
    public void ageWarnTipsDismiss(Activity activity) {
        if (addictionCheckPlugin == null) return;
        addictionCheckPlugin.ageWarnTipsDismiss(activity);
    }

    /**
     * 显示防沉迷提示
     */
    public void addictionShow(Activity activity, int addictionCheckType) {
        if (addictionCheckPlugin == null) return;
        addictionCheckPlugin.addictionShow(activity, addictionCheckType);
    }
}
