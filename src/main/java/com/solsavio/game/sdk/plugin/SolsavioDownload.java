/*
 * Keeps the download plugin in a lazily created singleton, which init fills from the plugin
 * factory by its type constant.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 下载插件
 */
public class SolsavioDownload {

    /**
     * The download plugin has no contract in this SDK yet, so it is kept as loaded.
     */
    private Object downloadPlugin;

    private static SolsavioDownload instance;
    private SolsavioDownload(){}

    /**
     * The first call creates the holder; every later call gets that same holder and the plugin it
     * has loaded.
     */
    public static SolsavioDownload getInstance(){
        if (instance == null)
            instance = new SolsavioDownload();
        return instance;
    }

    /**
     * Loads the download plugin; stays null when none is configured.
     */
    public void init(){
        downloadPlugin = GRPluginFactory.getInstance().initPlugin(GRConstants.PLUGIN_TYPE_DOWNLOAD);
    }
}
