package com.solsavio.game.sdk;

/**
 * 崩溃收集的对接接口
 */
public interface GRCrash extends GRPlugin {
    /**
     * Reuses PLUGIN_TYPE_CRASH (13) from GRConstants so the value stays in step with the shared
     * table.
     */
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_CRASH;

    /**
     * 初始化崩溃收集
     */
    void initCrashReport();

    /**
     * 设置Device ID
     *
     * @param deviceId
     */
    void setDeviceID(String deviceId);


    /**
     * 设置oaid
     *
     * @param oaid
     */
    void setOaid(String oaid);


    /**
     * 登陆
     *
     * @param userId
     */
    void login(String userId);


    /**
     * 登出
     */
    void logout();


}
