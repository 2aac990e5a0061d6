/*
 * Exposes a device ID plugin through a lazily created singleton. init() loads the plugin, then
 * getDeviceID() and the status checks ask it. Without a loaded plugin getDeviceID() returns null
 * and the three boolean checks return false. So a null ID or a false flag can also mean that no
 * plugin is loaded.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRMSAID;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 获取DeviceID插件
 */
public class SolsavioMSAID {

    private GRMSAID MSAIDPlugin;
    private static SolsavioMSAID instance;
    private SolsavioMSAID(){}

    public void init(){
        MSAIDPlugin = (GRMSAID) GRPluginFactory.getInstance().initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_MSAID);
    }

    public static SolsavioMSAID getInstance(){
        if (instance == null)
            instance = new SolsavioMSAID();
        return instance;
    }

    public boolean isSupport(String methodName){
        if (MSAIDPlugin == null) return false;
        return MSAIDPlugin.isSupportMethod(methodName);
    }

    public String getDeviceID(){
        if (MSAIDPlugin == null) return null;
        return MSAIDPlugin.getDeviceID();
    }

    public boolean isInited(){
        if (MSAIDPlugin == null) return false;
        return MSAIDPlugin.isInited();
    }

    public boolean isSupported(){
        if (MSAIDPlugin == null) return false;
        return MSAIDPlugin.isSupported();
    }

}
