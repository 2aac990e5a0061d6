package com.solsavio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期的代理
 */
public interface GRApplicationListener {

    /**
     * 创建代理
     */
    void onProxyCreate();


    /**
     * 环境关联
     *
     * @param base
     */
    void onProxyAttachBaseContext(Context base);


    /**
     * 配置文件更新
     *
     * @param newConfig
     */
    void onProxyConfigurationChanged(Configuration newConfig);


}
