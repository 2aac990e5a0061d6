package com.solsavio.game.sdk;

import android.app.Activity;

/**
 * 防沉迷和实名认证
 */
public interface GRAddictionCheck extends GRPlugin {
    /**
     * Taken from GRConstants (9) so each plugin interface keeps its own distinct type value.
     */
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_ADDICTIONCHECK;

    /**
     * 实名认证
     *
     * @param activity
     * @param loginPlatformFlag
     */
    boolean start(Activity activity, int loginPlatformFlag);

    /**
     * 停止实名认证
     */
    void pause();

    /**
     * 年龄层弹出框
     *
     * @param activity
     */
    void ageWarnTipsShow(Activity activity);

    /**
     * 关闭年龄层提示
     *
     * @param activity
     */
    void ageWarnTipsDismiss(Activity activity);

    /**
     * 防沉迷
     *
     * @param activity
     * @param age
     */
    void addictionShow(Activity activity, int age);


}
