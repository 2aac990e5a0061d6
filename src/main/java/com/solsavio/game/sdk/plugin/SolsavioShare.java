/*
 * Keeps the share plugin in a lazily created singleton, which init fills from the plugin factory
 * by its type constant.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 分享插件
 */
public class SolsavioShare {

    /**
     * The share plugin has no contract in this SDK yet, so it is kept as loaded.
     */
    private Object sharePlugin;

    private static SolsavioShare instance;
    private SolsavioShare(){}

    /**
     * The first call creates the holder; every later call gets that same holder and the plugin it
     * has loaded.
     */
    public static SolsavioShare getInstance(){
        if (instance == null)
            instance = new SolsavioShare();
        return instance;
    }

    /**
     * Loads the share plugin; stays null when none is configured.
     */
    public void init(){
        sharePlugin = GRPluginFactory.getInstance().initPlugin(GRConstants.PLUGIN_TYPE_SHARE);
    }
}
