/*
 * Holds the analytics plugin in a lazily created singleton; init asks the plugin factory for the
 * configured plugin and keeps it cast to GRAnalytics.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRAnalytics;
import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 统计插件
 */
public class SolsavioAnalytics {

    private GRAnalytics analyticsPlugin;

    private static SolsavioAnalytics instance;
    private SolsavioAnalytics(){}

    /**
     * The instance is created on the first call and reused after that, so what init loads stays
     * with it.
     */
    public static SolsavioAnalytics getInstance(){
        if (instance == null)
            instance = new SolsavioAnalytics();
        return instance;
    }

    /**
     * Loads the analytics plugin; stays null when none is configured.
     */
    public void init(){
        analyticsPlugin = (GRAnalytics) GRPluginFactory.getInstance().initPlugin(GRConstants.PLUGIN_TYPE_ANALYTICS);
    }
}
