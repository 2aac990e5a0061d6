/*
 * Gives access to a channel plugin through a singleton that is created once under a class lock
 * with a double null check. init() loads the plugin without an Activity. getChannel(),
 * getVersion() and the support checks forward to it, returning null or false when no plugin is
 * loaded.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRTTChannel;

/**
 * TT渠道插件
 */
public class SolsavioTTChannel {

    private volatile Activity context;
    private static volatile SolsavioTTChannel instance;
    /**
     * Set only by init(), which replaces it on each call; null before then.
     */
    private GRTTChannel channelPlugin;
    private SolsavioTTChannel(){}
    public void init(){
        channelPlugin = (GRTTChannel) GRPluginFactory.getInstance().initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_TT_CHANNEL);
    }

    public static SolsavioTTChannel getInstance(){
        // The outer check avoids taking the lock once the instance exists; the inner one stops a
        // second instance when two threads both saw null.
        if (instance == null){
            synchronized (SolsavioTTChannel.class){
                if (instance == null){
                    instance = new SolsavioTTChannel();
                }
            }
        }
        return instance;
    }

    public Activity getContext(){
        return this.context;
    }

    public boolean isSupport(String methodName){
        if (channelPlugin == null) return false;
        return channelPlugin.isSupportMethod(methodName);
    }

    public String getChannel(){
        if (channelPlugin == null) return null;
        return channelPlugin.getChannel();
    }

    public String getVersion(){
        if (channelPlugin == null) return null;
        return channelPlugin.getVersion();
    }

    public boolean isSupported(){
        if (channelPlugin == null) return false;
        return channelPlugin.isSupported();
    }

}
