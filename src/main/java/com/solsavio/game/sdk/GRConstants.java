/*
 * Numbers each plugin type from 1 to 13, one value per type with no gaps or repeats. Plugin
 * interfaces copy one of these into their own PLUGIN_TYPE; for example, the analytics contract
 * takes 5 and the crash contract takes 13.
 */
package com.solsavio.game.sdk;

/**
 * 定义一些渠道常量
 */
public class GRConstants {
    /**
     * The values are plain ints, so a new type stays distinct only if it takes an unused number
     * such as 14.
     */
    public static final int PLUGIN_TYPE_USER = 1;                    //用户插件

    public static final int PLUGIN_TYPE_PAY = 2;                    //支付插件

    public static final int PLUGIN_TYPE_PUSH = 3;                    //push插件

    public static final int PLUGIN_TYPE_SHARE = 4;                    //share插件

    public static final int PLUGIN_TYPE_ANALYTICS = 5;                //统计插件

    public static final int PLUGIN_TYPE_DOWNLOAD = 6;                //下载插件

    public static final int PLUGIN_TYPE_X5WEBVIEW = 7;                //X5 Webview插件

    public static final int PLUGIN_TYPE_MSAID = 8;                //oaid获取插件

    public static final int PLUGIN_TYPE_ADDICTIONCHECK = 9;                //年龄检测插件

    public static final int PLUGIN_TYPE_IM = 10;                //即时通讯插件

    public static final int PLUGIN_TYPE_HTTP = 11;                //网络请求插件

    public static final int PLUGIN_TYPE_TT_CHANNEL = 12;                //天天宝

    public static final int PLUGIN_TYPE_CRASH = 13;                //崩溃收集插件
}
