/*
 * Fronts the channel's user plugin with a lazily created singleton. init must run before the other
 * calls: until a plugin is loaded, or when none is configured, every query answers false and every
 * action returns without doing anything.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRUser;
import com.solsavio.game.sdk.GRUserExtraData;

/**
 * 用户插件
 */
public class SolsavioUser {

    private GRUser userPlugin;

    private static SolsavioUser instance;
    private SolsavioUser(){}

    /**
     * The first call creates the instance, so the plugin that init loads is the one every later
     * caller sees.
     */
    public static SolsavioUser getInstance(){
        if (instance == null)
            instance = new SolsavioUser();
        return instance;
    }

    /**
     * Loads the channel's user plugin (constructor taking the SDK's Activity); stays null when
     * none is configured.
     */
    public void init(){
        userPlugin = (GRUser) GRPluginFactory.getInstance().initPlugin(GRConstants.PLUGIN_TYPE_USER);
    }

    /**
     * Answers false both when no plugin is loaded and when the plugin rejects the name, so a
     * caller cannot tell the two apart.
     */
    public boolean isSupport(String methodName){
        if (userPlugin == null) return false;
        return userPlugin.isSupportMethod(methodName);
    }

    /**
     * The calls below are dropped while no plugin is loaded.
     */
    public void login(){
        if (userPlugin == null) return;
        userPlugin.login();
    }

    public void logout(){
        if (userPlugin == null) return;
        userPlugin.logout();
    }

    public void submitExtraData(GRUserExtraData extraData){
        if (userPlugin == null) return;
        userPlugin.submitExtraData(extraData);
    }

    public void exit(){
        if (userPlugin == null) return;
        userPlugin.exit();
    }
}
