/*
 * Holds the shared key names and result codes as plain static constants with no behavior. Each
 * string key holds its own name as its value. The int codes fall into groups: channel, login, pay,
 * push, share and plugin results take 1 to 34, plus 111 for a finished payment. Each ad type has
 * its own band whose leading digit names the type, from 1xxxx for splash up to 7xxxx for draw feed
 * video.
 */
package com.solsavio.game.sdk;

public class GRCode {
    /**
     * Each key string equals its constant's name; for example, SOLSAVIO_GAME_ID holds
     * "SOLSAVIO_GAME_ID". Only the string value reaches whatever reads it, so editing a value
     * changes the key, while renaming the field does not.
     */
    public static final String SOLSAVIO_CHANNELID = "SOLSAVIO_CHANNELID";
    public static final String SOLSAVIO_CHANNEL_KEY = "SOLSAVIO_CHANNEL_KEY";
    public static final String SOLSAVIO_VERSION_TAG = "SOLSAVIO_VERSION_TAG";
    public static final String SOLSAVIO_GAME_ID = "SOLSAVIO_GAME_ID";
    public static final String SOLSAVIO_AD_SCJ_APPID = "SOLSAVIO_AD_SCJ_APPID";
    public static final String SOLSAVIO_AD_GDT_APPID = "SOLSAVIO_AD_GDT_APPID";
    public static final String SOLSAVIO_AD_SCJ_APPNAME = "SOLSAVIO_AD_SCJ_APPNAME";
    /**
     * Holds only the name of the secret's entry, not the secret itself.
     */
    public static final String SOLSAVIO_APP_KEY = "SOLSAVIO_APP_KEY";//秘钥
    // 渠道初始化成功
    public static final int CODE_INIT_SUCCESS = 1;
    // 渠道初始化失败
    public static final int CODE_INIT_FAIL = 2;
    // 渠道未初始化
    public static final int CODE_UNINIT = 3;

    // 渠道登录成功
    public static final int CODE_LOGIN_SUCCESS = 4;
    // 渠道登录失败
    public static final int CODE_LOGIN_FAIL = 5;
    // 渠道登录超时
    public static final int CODE_LOGIN_TIMEOUT = 6;
    // 未登录
    public static final int CODE_UNLOGIN = 7;
    // 注销成功
    public static final int CODE_LOGOUT_SUCCESS = 8;
    // 注销失败
    public static final int CODE_LOGOUT_FAIL = 9;
    // 支付成功
    public static final int CODE_PAY_SUCCESS = 10;
    // 支付失败
    public static final int CODE_PAY_FAIL = 11;
    // 支付完成（成功或失败）
    public static final int CODE_PAY_FINISH = 111;

    // 添加标签成功
    public static final int CODE_TAG_ADD_SUC = 12;
    // 添加标签失败
    public static final int CODE_TAG_ADD_FAIL = 13;
    // 删除标签成功
    public static final int CODE_TAG_DEL_SUC = 14;
    // 删除标签失败
    public static final int CODE_TAG_DEL_FAIL = 15;
    // 添加别名成功
    public static final int CODE_ALIAS_ADD_SUC = 16;
    // 添加别名失败
    public static final int CODE_ALIAS_ADD_FAIL = 17;
    // 删除别名成功
    public static final int CODE_ALIAS_REMOVE_SUC = 18;
    // 删除别名失败
    public static final int CODE_ALIAS_REMOVE_FAIL = 19;

    /**
     * Codes 20 to 34 continue the run from 1 to 19 with no gap or repeat. Together with 0 and 111,
     * these are the only codes below 10035, where the ad bands begin.
     */
    public static final int CODE_PUSH_MSG_RECIEVED = 20;//接收到推送信息
    public static final int CODE_PARAM_ERROR = 21;//传递的参数异常
    public static final int CODE_PARAM_NOT_COMPLETE = 22;//传递的参数不完整

    public static final int CODE_SHARE_SUCCESS = 23;//分享成功
    public static final int CODE_SHARE_FAILED = 24;//分享失败

    public static final int CODE_UPDATE_SUCCESS = 25;//更新成功
    public static final int CODE_UPDATE_FAILED = 26;//更新失败

    public static final int CODE_REAL_NAME_REG_SUC = 27;//实名认证成功
    public static final int CODE_REAL_NAME_REG_FAILED = 28;//实名认证失败

    public static final int CODE_ADDICTION_ANTI_RESULT = 29;//防沉迷结果

    public static final int CODE_PUSH_ENABLED = 30;//推送允许

    public static final int CODE_POST_GIFT_SUC = 31;//领取礼包成功
    public static final int CODE_POST_GIFT_FAILED = 32;//领取礼包失败
    /**
     * Values 33 and 34 carry the same comments as 1 and 3 but are distinct values, so a check
     * against CODE_INIT_SUCCESS never matches 33.
     */
    public static final int CODE_INIT_USERPLUGIN_SUCCESS = 33;//渠道初始化成功
    public static final int CODE_NOT_INIT_USERPLUGIN = 34;//渠道未初始化

    //开屏广告
    public static final int CODE_NO_NETWORK = 0;//没有网络
    /**
     * Splash codes run from 10035 to 10047. The leading 1 marks the band, and the last digits
     * carry on from 34. CODE_NO_NETWORK sits under this heading but is 0, outside the band, and 0
     * is also the value of any int field never assigned.
     */
    public static final int CODE_SPLASH_AD_ERROR = 10035;//广告加载失败
    public static final int CODE_SPLASH_AD_TIMETOUT = 10036;//广告加载超时
    public static final int CODE_SPLASH_AD_CLICK = 10037;//广告被点击
    public static final int CODE_SPLASH_AD_SHOW = 10038;//广告已经展示
    public static final int CODE_SPLASH_AD_SKIP = 10039;//用户点击跳过按钮
    public static final int CODE_SPLASH_AD_TIMEOVER = 10040;//开屏倒计时时间为0
    public static final int CODE_SPLASH_AD_IDLE = 10041;//广告已经安装和下载完成
    public static final int CODE_SPLASH_AD_DOWNLOADACTIVE = 10042;//广告开始下载
    public static final int CODE_SPLASH_AD_DOWNLOADPAUSE = 10043;//广告下载暂停
    public static final int CODE_SPLASH_AD_DOWNLOADFAILED = 10044;//广告下载失败
    public static final int CODE_SPLASH_AD_DOWNLOADFINISHED = 10045;//广告下载完成
    public static final int CODE_SPLASH_AD_DOWNLOADINSTALLED = 10046;//广告安装完成
    public static final int CODE_SPLASH_AD_HAVE_NOT = 10047;//没有获取到开屏广告数据
    //横幅广告
    public static final int CODE_BANNER_AD_ERROR = 20048;
    /**
     * Banner codes run from 20048 to 20062, picking up from the splash band's 10047; dividing any
     * of them by 10000 gives 2.
     */
    public static final int CODE_BANNER_AD_LOADED = 20049;
    public static final int CODE_BANNER_AD_HAVE_NOT = 20050;
    public static final int CODE_BANNER_AD_CLICKED = 20051;
    public static final int CODE_BANNER_AD_SHOW = 20052;
    public static final int CODE_BANNER_AD_RENDERFAIL = 20053;
    public static final int CODE_BANNER_AD_RENDERSUCCESS = 20054;
    public static final int CODE_BANNER_AD_SELECTED = 20055;
    public static final int CODE_BANNER_AD_CANCEL = 20056;
    /**
     * Value 200561 is the one six-digit banner code. It divides by 10000 to 20, not 2, and lies
     * outside 20048 to 20062, so a range or leading-digit test for banner codes misses it unless
     * it is listed by itself.
     */
    public static final int CODE_BANNER_AD_REFUSE = 200561;
    public static final int CODE_BANNER_AD_IDLE = 20057;
    public static final int CODE_BANNER_AD_DOWNLOADACTIVE = 20058;
    public static final int CODE_BANNER_AD_DOWNLOADPAUSED = 20059;
    public static final int CODE_BANNER_AD_DOWNLOADFAILED = 20060;
    public static final int CODE_BANNER_AD_INSTALLED = 20061;
    public static final int CODE_BANNER_AD_DOWNLOADFINISHED = 20062;

    //激励视频
    public static final int CODE_REWARDVIDEO_AD_LOAD_ERROR = 30060;
    /**
     * Reward video codes run from 30060 to 30074. Their last digits restart at 060 instead of
     * following 062, so they share suffixes with banner codes such as 20060, and only the leading
     * digit tells them apart.
     */
    public static final int CODE_REWARDVIDEO_AD_CACHED = 30061;
    public static final int CODE_REWARDVIDEO_AD_LOADED = 30062;
    public static final int CODE_REWARDVIDEO_AD_SHOW = 30063;
    public static final int CODE_REWARDVIDEO_AD_BAR_CLICK = 30064;
    public static final int CODE_REWARDVIDEO_AD_CLOSE = 30065;
    public static final int CODE_REWARDVIDEO_AD_COMPLETE = 30066;
    public static final int CODE_REWARDVIDEO_AD_ERROR = 30067;
    public static final int CODE_REWARDVIDEO_AD_SKIPPED = 30068;

    /**
     * Download and install states here run IDLE, active, paused, failed, finished, installed, as
     * in the splash, interaction and native bands. The banner band puts installed before finished,
     * so matching states across bands by offset fails for banners.
     */
    public static final int CODE_REWARDVIDEO_AD_IDLE = 30069;
    public static final int CODE_REWARDVIDEO_AD_DOWNLOADACTIVE = 30070;
    public static final int CODE_REWARDVIDEO_AD_DOWNLOADPAUSED = 30071;
    public static final int CODE_REWARDVIDEO_AD_DOWNLOADFAILED = 30072;
    public static final int CODE_REWARDVIDEO_AD_DOWNLOADFINISHED = 30073;
    public static final int CODE_REWARDVIDEO_AD_INSTALLED = 30074;
    //全屏视频
    public static final int CODE_FULLVIDEO_AD_LOAD_ERROR = 40075;
    /**
     * Full video codes run from 40075 to 40082 and have no download states. CACHED comes last
     * here, at 40082, but second in the reward video band, at 30061.
     */
    public static final int CODE_FULLVIDEO_AD_LOADED = 40076;
    public static final int CODE_FULLVIDEO_AD_SHOW = 40077;
    public static final int CODE_FULLVIDEO_AD_BARCLICK = 40078;
    public static final int CODE_FULLVIDEO_AD_CLOSE = 40079;
    public static final int CODE_FULLVIDEO_AD_COMPLETE = 40080;
    public static final int CODE_FULLVIDEO_AD_SKIPPED = 40081;
    public static final int CODE_FULLVIDEO_AD_CACHED = 40082;
    //插屏广告
    public static final int CODE_INTERACTION_AD_LOAD_ERROR = 50083;
    /**
     * Interaction codes run from 50083 to 50095, following 40082. DISMISS, at 50089, is this
     * band's close event.
     */
    public static final int CODE_INTERACTION_AD_LOADED = 50084;
    public static final int CODE_INTERACTION_AD_CLICKED = 50085;
    public static final int CODE_INTERACTION_AD_SHOW = 50086;
    public static final int CODE_INTERACTION_AD_RENDERFAIL = 50087;
    public static final int CODE_INTERACTION_AD_RENDERSUCCESS = 50088;
    public static final int CODE_INTERACTION_AD_DISMISS = 50089;
    public static final int CODE_INTERACTION_AD_IDLE = 50090;
    public static final int CODE_INTERACTION_AD_DOWNLOADACTIVE = 50091;
    public static final int CODE_INTERACTION_AD_DOWNLOADPAUSED = 50092;
    public static final int CODE_INTERACTION_AD_DOWNLOADFAILED = 50093;
    public static final int CODE_INTERACTION_AD_DOWNLOADFINISHED = 50094;
    public static final int CODE_INTERACTION_AD_INSTALLED = 50095;
    //信息流
    public static final int CODE_NATIVEEXPRESS_AD_ERROR = 60096;
    /**
     * Native express codes run from 60096 to 60109. After the download states they add SELECTED
     * and CANCEL, like the banner band's 20055 and 20056.
     */
    public static final int CODE_NATIVEEXPRESS_AD_LOADED = 60097;
    public static final int CODE_NATIVEEXPRESS_AD_CLICKED = 60098;
    public static final int CODE_NATIVEEXPRESS_AD_SHOW = 60099;
    public static final int CODE_NATIVEEXPRESS_AD_RENDERFAIL = 60100;
    public static final int CODE_NATIVEEXPRESS_AD_RENDERSUCCESS = 60101;
    public static final int CODE_NATIVEEXPRESS_AD_IDLE = 60102;
    public static final int CODE_NATIVEEXPRESS_AD_DOWNLOADACTIVE = 60103;
    public static final int CODE_NATIVEEXPRESS_AD_DOWNLOADPAUSED = 60104;
    public static final int CODE_NATIVEEXPRESS_AD_DOWNLOADFAILED = 60105;
    public static final int CODE_NATIVEEXPRESS_AD_DOWNLOADFINISHED = 60106;
    public static final int CODE_NATIVEEXPRESS_AD_INSTALLED = 60107;
    public static final int CODE_NATIVEEXPRESS_AD_SELECTED = 60108;
    /**
     * Value 60109 ends this band, and its last digits reappear in 70109 at the start of the draw
     * feed band; the two differ only by the leading 6 or 7.
     */
    public static final int CODE_NATIVEEXPRESS_AD_CANCEL = 60109;

    //信息流DrawFeed视频
    public static final int CODE_EXPRESSDRAWFEED_AD_ERROR = 70109;
    /**
     * Draw feed codes run from 70109 to 70122 and carry video playback states instead of the
     * download states the other bands use.
     */
    public static final int CODE_EXPRESSDRAWFEED_AD_LOADED = 70110;
    public static final int CODE_EXPRESSDRAWFEED_AD_CLICKED = 70111;
    public static final int CODE_EXPRESSDRAWFEED_AD_SHOW = 70112;
    public static final int CODE_EXPRESSDRAWFEED_AD_RENDERFAIL = 70113;
    public static final int CODE_EXPRESSDRAWFEED_AD_RENDERSUCCESS = 70114;
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_LOAD = 70115;
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_ERROR = 70116;
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_START_PLAY = 70117;
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_PAUSED = 70118;
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_CONTINUE_PLAY = 70119;
    /**
     * Every progress update uses the one value 70120, so the code alone carries no progress
     * amount.
     */
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_PROGRESS_UPDATE = 70120;
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_COMPLETE = 70121;
    public static final int CODE_EXPRESSDRAWFEED_AD_VIDEO_CLICK_RETRY = 70122;





}
