package com.solsavio.game.sdk;

/**
 * 即时通讯
 */
public interface GRIM  extends GRPlugin {
    /**
     * Type 10 comes from GRConstants so the value matches the shared plugin type table.
     */
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_IM;

    /**
     * 发送公共信息
     * @param userId  用户id
     * @param message  消息内容
     * @param type
     */
    void publishMessage(String userId, String message, int type);

    /**
     * 支付完成
     * @param userId
     * @param result
     */
    void publishPayFinish(String userId, String message, int result);

    /**
     * 登录完成
     * @param userId
     * @param result
     */
    void publishLogin(String userId, String message, int result);

    /**
     * 注册完成
     * @param userId
     * @param result
     */
    void publishRegister(String userId, String message, String avatar, int result);


    /**
     * 启动即时通讯
     */
    void start();


    /**
     * 停止即时通讯
     */
    void stop();

    /**
     * The only query method in this interface. It reports whether instant messaging is supported,
     * so callers can check it before start() or any publish call.
     */
    boolean isSupported();
}
