/*
 * Declares the analytics plugin contract: level start, fail and finish, task start, fail and
 * finish, payments, item purchase and use, bonuses, account login and logout, and level-ups. Each
 * one is a void call, so the caller gets no result back.
 */
package com.solsavio.game.sdk;

/**
 * 统计
 */
public interface GRAnalytics extends GRPlugin {
    /**
     * Takes type 5 from GRConstants. Each plugin interface declares its own PLUGIN_TYPE, so the
     * value read depends on which interface name qualifies it.
     */
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_ANALYTICS;

    /**
     * 开启关卡
     */
    void startLevel(String actionType);

    /**
     * 关卡失败
     */
    void failLevel(String actionType);

    /**
     * 完成关卡
     */
    void finishLevel(String actionType);

    /**
     * 开始任务
     */
    void startTask(String actionId, String actionType);

    /**
     * 任务失败
     */
    void failTask(String actionId);

    /**
     * 任务完成
     */
    void finishTask(String actionId);

    /**
     * 支付
     */
    void pay(double value, int type);

    /**
     * 购买物品
     */
    void buy(String actionId, int amount, double value);

    /**
     * 物品使用
     */
    void use(String actionId, int amount, double value);

    /**
     * 获得奖励
     */
    void bonus(String actionId, int amount, double value, int type);

    /**
     * 通过账号ID登录
     */
    void login(String uid);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 升级
     */
    void levelup(int level);
}
