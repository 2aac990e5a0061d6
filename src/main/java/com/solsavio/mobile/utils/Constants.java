/*
 * Central table of String keys and int codes shared across the SDK: device-info names, request and
 * ad-slot states, keys for saved values and login fields, handler and fragment codes, permission
 * request codes, channel names, and messaging topics and actions. Fields set from literals are
 * compile-time constants, so Java copies their values into every class that reads them; after
 * changing one, all users must be recompiled. Reading such a field does not run this class's
 * static initialization. Only SOLSAVIO_USER_AGENT, USER_AGENT_DEFAULT and SOLSAVIO_PERMISSIONS are
 * set when the class is initialized.
 */
package com.solsavio.mobile.utils;

import android.Manifest;

import com.solsavio.mobile.GrAPI;

/**
 * @类说明：系统常量字段
 */
public class Constants {

    /**
     * Each of the six device-info values through BASEBAND is its field name in lower case.
     */
    public static final String SYSTEM = "system";//系统信息
    public static final String NETWORK = "network";//网络信息
    public static final String SCREEN_RESOLUTION = "screen_resolution";//屏幕分辨率
    public static final String BATTERY = "battery";//电量信息
    public static final String PROCESSOR_MODEL = "processor_model";//处理器型号
    public static final String BASEBAND = "baseband";//基带版本

    public static final String CHANNEL_ID = "channel_id";


    /**
     * From here through GR_NETWORK_STATE, each String value is spelled exactly like its field
     * name, upper case included.
     */
    public static final String REGISTER_PROTOCOL_STATE = "REGISTER_PROTOCOL_STATE"; //注册协议状态
    public static final String GAME_BIND_PHONE_GIFT_RULE = "GAME_BIND_PHONE_GIFT_RULE"; //绑定手机奖励规则
    public static final String GR_CHECK_AD_STATE = "GR_CHECK_AD_STATE";
    public static final String GR_CHECK_BIND_PHONE_STATE = "GR_CHECK_BIND_PHONE_STATE";//查询是否可以绑定手机
    public static final String GR_CHECK_BIND_WECHAT_STATE = "GR_CHECK_BIND_WECHAT_STATE";//查询是否可以绑定微信
    public static final String GR_CHECK_CASH = "GR_CHECK_CASH";
    public static final String GR_GET_CASH = "GR_GET_CASH";
    public static final String GR_BIND_WECHAT = "GR_BIND_WECHAT";
    public static final String GR_NETWORK_STATE = "GR_NETWORK_STATE";//网络是否好
    /**
     * This is the negative of GR_REQUEST_OK_CODE, so the two differ only in sign; compare the
     * exact value, not its magnitude.
     */
    public static final int GR_REQUEST_JSONERROR_CODE = -10000;//http请求构建JSON 参数错误
    public static final int GR_REQUEST_OK_CODE = 10000;//http请求正常code

    /**
     * Only this slot state keeps the GR_CHECK_AD_ prefix in its value. The normal, close and
     * expired states are bare SLOT_ strings, so a check for the SLOT_ prefix matches those three
     * and not the error state.
     */
    public static final String GR_CHECK_AD_SLOT_ERROR = "GR_CHECK_AD_SLOT_ERROR";//发生未知错误
    public static final String GR_CHECK_AD_SLOT_NORMAL = "SLOT_NORMAL";//正常
    public static final String GR_CHECK_AD_SLOT_CLOSE = "SLOT_CLOSE";//关闭
    public static final String GR_CHECK_AD_SLOT_EXPIRED = "SLOT_EXPIRED";//试用过期

    public static final String GR_WEBVIEW_KEY = "GR_WEBVIEW_KEY";//webview intent 跳转key;

    /**
     * Upper-case key, unlike the lower-case solsavio_ keys below.
     */
    public static final String SOLSAVIO_GAME_VERSION = "SOLSAVIO_GAME_VERSION";//game version key;
    /**
     * The value matches the field name exactly, as SOLSAVIO_GAME_VERSION above does.
     */
    public static final String SOLSAVIO_LOGO_SHOW = "SOLSAVIO_LOGO_SHOW";//logo key;

    /**
     * This and SOLSAVIO_VERSION_TAG also use their upper-case field names as values.
     */
    public static final String GR_COM_PLATFORM_SUCCESS = "GR_COM_PLATFORM_SUCCESS";
    public static final String SOLSAVIO_VERSION_TAG = "SOLSAVIO_VERSION_TAG";

    /**
     * Lower-case solsavio_ keys; values differ from field names only in case.
     */
    public static final String SOLSAVIO_PERSONCENTER_RADIOBUTTON_NUMBER = "solsavio_personcenter_radiobutton_number";
    public static final String SOLSAVIO_PAY_PRICE = "solsavio_pay_price";
    public static final String SOLSAVIO_PHONE_BIND = "solsavio_phone_bind";
    /**
     * The value is the field name lower-cased, spelling included, so a saved entry is found only
     * under exactly this string.
     */
    public static final String SOLSAVIO_CHECKBOX_STUTE_TEMP = "solsavio_checkbox_stute_temp";

    /*类型--充值*/
    public static final String SOLSAVIO_RECHARGE_NUMBER = "solsavio_recharge_number";
    /*最后一个弹窗状态*/
    public static final String SOLSAVIO_LAST_POP_STUTE = "solsavio_last_pop_stute";
    /**
     * This value is lower case like its neighbours, but SOLSAVIO_FLOAT_POSITION below has an
     * upper-case value, so lookups with that key must keep its case.
     */
    public static final String SOLSAVIO_LAST_IMG_PATH = "solsavio_last_img_path";
    /*登录状态*/
    public static final String SOLSAVIO_IS_LOGINED = "solsavio_is_logined";
    /*最后保存的悬浮窗图片长度*/
    public static final String SOLSAVIO_IMAGE_LENGTH = "solsavio_image_length";
    /*最后保存的悬浮窗位置--左右*/
    public static final String SOLSAVIO_FLOAT_LOCATION = "solsavio_float_location";
    /*最后保存的悬浮窗位置--上下*/
    public static final String SOLSAVIO_FLOAT_POSITION = "SOLSAVIO_FLOAT_POSITION";
    /*登录类型*/
    public static final String SOLSAVIO_LOGIN = "solsavio_login";
    /*用户名*/
    public static final String SOLSAVIO_ACCOUNT = "solsavio_account";
    /*密码*/
    public static final String SOLSAVIO_PASSWORD = "solsavio_password";
    public static final String SOLSAVIO_ORDERID = "solsavio_orderid";
    /**
     * The value is longer than the field name: it ends in _account.
     */
    public static final String SOLSAVIO_IS_RESTART_SWITCH = "solsavio_is_restart_switch_account";
    /**
     * The value is shorter than the field name: it is solsavio_is_upload, without _server.
     */
    public static final String SOLSAVIO_IS_UPLOAD_SERVER = "solsavio_is_upload";
    public static final String SOLSAVIO_CALLBACK = "solsavio_callback";
    /*未绑定手机的最后一次*/
    public static final String SOLSAVIO_NOT_BIND_LAST_TIME = "solsavio_not_bind_last_time";

    /**
     * In this group the values do not follow one rule from the field names.
     * GAME_COIN_EXCHANGE_RATE becomes solsavio_exchange_rate, while GAME_ID becomes
     * solsavio_game_id, so match stored keys by value, not by field name.
     */
    public static final String GAME_COIN_EXCHANGE_RATE = "solsavio_exchange_rate"; //游戏币充值率
    public static final String GAME_COIN_NAME = "solsavio_coin_name"; //游戏币名称
    public static final String GAME_NAME = "solsavio_game_name"; //游戏名称
    public static final String GAME_ID = "solsavio_game_id"; //游戏id，唯一标识
    public static final String GAME_KEY = "solsavio_game_key"; //游戏key，唯一标识
    public static final String GAME_RATE = "solsavio_rate"; //游戏返点

    public static final String USER_AGENT = "User-Agent";
    /**
     * This value is built when Constants is initialized, by calling
     * GrAPI.getInstance().getVersion(). The first read of this field, USER_AGENT_DEFAULT or
     * SOLSAVIO_PERMISSIONS therefore runs GrAPI code, and the version string returned then stays
     * fixed for the life of the class. For a version v, the value is the prefix followed by v.
     */
    public static final String SOLSAVIO_USER_AGENT = "EXMP ExampleGame/" + GrAPI.getInstance().getVersion();
    /**
     * Uses SOLSAVIO_USER_AGENT, so it must stay declared below it to be initialized first.
     */
    public static final String USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; " + Constants.SOLSAVIO_USER_AGENT;

    /*下载地址*/
    public static final String SOLSAVIO_PATH = "/ExampleDownload/";
    /*历史账号和密码存储*/
    public static final String HISTORY_ACCOUNT = "history_account";
    /*handler信息*/
    /*悬浮窗位置*/
    public static final int HANDLER_FLOATPOSITION = 10000;
    /*悬浮窗出现*/
    public static final int HANDLER_ATTACHTOVIEW = 10001;
    /*移除悬浮窗*/
    public static final int HANDLER_ATTACHLEAVEVIEW = 10018;
    /*进入后台*/
    public static final int HANDLER_RUNONBACKGROUND = 10002;
    /*进入前台*/
    public static final int HANDLER_RUNONFOREGROUND = 10017;
    /*出悬浮窗左边*/
    public static final int HANDLER_POPSHOW_LEFT = 100023;
    /*出悬浮窗右边*/
    public static final int HANDLER_POPSHOW_RIGHT = 10003;
    /*消失悬浮窗*/
    public static final int HANDLER_POPDISMISS = 10024;
    /*位置靠右*/
    public static final int HANDLER_POSITION_RIGHT = 10022;
    /*位置靠左*/
    public static final int HANDLER_POSITION_LEFT = 10013;
    /*提示动画*/
    public static final int HANDLER_POP_SHOW = 10020;
    /*提示*/
    public static final int HANDLER_POP_HINT = 10025;
    /*自动消失提示*/
    public static final int HANDLER_POP_AUTO_HINT = 10026;
    /*悬浮窗缩小*/
    public static final int HANDLER_FLOAT_SMALL = 10021;
    /*悬浮窗移动*/
    public static final int HANDLER_FLOAT_MOVE = 10023;

    /*出错*/
    public static final int HANDLER_ERROR = -10000;
    /*个人中心*/
    public static final int HANDLER_PERSONCENTER = 10004;
    /*消息*/
    public static final int HANDLER_MSG = 10005;
    /*消息点击查看跳转*/
    public static final int HANDLER_MSGUPDATA = 10006;
    /*消息点击后——刷新消息*/
    public static final int HANDLER_MSGUPDATAREFRESH = 10015;
    /*礼包*/
    public static final int HANDLER_GIFT = 10007;
    /*关闭礼包界面，跳转到手机界面*/
    public static final int HANDLER_GIFT_CLOSE = 100071;
    /*礼包详情返回*/
    public static final int HANDLER_GIFT_DETAIL_BACK = 100072;
    /*消息详情返回*/
    public static final int HANDLER_MSG_DETAIL_BACK = 100073;
    /*礼包领取后————礼包状态刷新*/
    public static final int HANDLER_AFTERGETGIFTREFRESH = 10016;
    /*下载列表*/
    public static final int HANDLER_DOWNLOAD = 10008;
    /*领取礼包悬浮窗*/
    public static final int HANDLER_GIFTPOP = 10013;
    /*领取礼包过后——悬浮窗更新*/
    public static final int HANDLER_AFTERGITGIFT = 10014;
    /*绑定手机，页面*/
    public static final int HANDLER_BIND_PHONE = 10019;
    /*防沉迷认证*/
    public static final int HANDLER_PROVE_FCM = 10020;
    //防沉迷认证----强制进行
    public static final int HANDLER_PROVE_FCM_FORCE = 100201;
    //防沉迷认证----强制进行---回调
    public static final int HANDLER_PROVE_FCM_FORCE_CALLBACK = 100202;
    /**
     * fragment id大小分配
     */
    public static final int FRAGMENT_HOMEPAGE = 10009;
    /**
     * Together with FRAGMENT_HOMEPAGE above, the fragment ids run one apart from 10009 to 10012.
     */
    public static final int FRAGMENT_MSG = 10010;
    public static final int FRAGMENT_GIFT = 10011;
    public static final int FRAGMENT_DOWNLOAD = 10012;

    /**
     * 权限申请
     */
    public final static int REQUEST_PERMISSIONS_CODE = 10027;//权限检查
    /**
     * The permission request codes run one apart, from REQUEST_PERMISSIONS_CODE at 10027 to
     * REQUEST_PERMISSIONS_ACTIVITY_CODE at 10030.
     */
    public final static int REQUEST_PERMISSIONS_DENIED = 10028;//权限被拒绝
    public final static int REQUEST_PERMISSIONS_GRANTED = 10029;//权限
    public final static int REQUEST_PERMISSIONS_ACTIVITY_CODE = 10030;//跳转到权限申请界面
    public static final String SOLSAVIO_FCM_INFO = "solsavio_fcm_info";//防沉迷信息
    public static final String SOLSAVIO_JUMP_FCM = "solsavio_jump_fcm";//完善信息
    /**
     * Value is "game_role", without the solsavio_ prefix that most keys here use.
     */
    public static final String SOLSAVIO_ROLENAME = "game_role";//角色名
    /**
     * The value mixes case (platformType), unlike the all-lower-case keys around it, so lookups
     * must use this exact spelling.
     */
    public static final String SOLSAVIO_LGOIN_PLATFORMTYPE = "solsavio_login_platformType";//登录平台标识
    public static final String SOLSAVIO_KFADDRESS_PHONENUM = "solsavio_kfaddress_phonenum";//客服电话
    public static final String SOLSAVIO_KFADDRESS_STATE = "solsavio_kfaddress_state";//客服服务地址
    public static final String SOLSAVIO_KFADDRESS_URL = "solsavio_kfaddress_url";//客服地址
    public static final String SOLSAVIO_KFQQADDRESS_URL = "solsavio_kfqqaddress_url";//客服QQ地址
    public static final String SOLSAVIO_PHONE_BATTERY = "solsavio_phone_battery";//手机电量

    /**
     * The channel names differ in case style: the first two are all upper case, and the rest
     * capitalize only the first letter before sdk. String.equals is case-sensitive, so any value
     * compared with these must match this spelling exactly.
     */
    public static final String YSDKK_CHANNEL_KEY = "YSDK";//腾讯yyb
    public static final String GRSDK_CHANNEL_KEY = "GRSDK";
    public static final String VIVOSDK_CHANNEL_KEY = "Vivosdk";//vivosdk
    public static final String OPPOSDK_CHANNEL_KEY = "Opposdk";//opposdk
    public static final String HUAWEISDK_CHANNEL_KEY = "Huaweisdk";//huaweisdk
    public static final String XIAOMISDK_CHANNEL_KEY = "Xiaomisdk";//xiaomisdk

    /*补丁是否打开*/
    public static final String SOLSAVIO_HOTFIX_OPEN = "solsavio_hotfix_open";
    /*支付宝支付方式*/
    public static final String SOLSAVIO_ALIPAY_WAY = "solsavio_alipay_way";
    /*支付宝支付方式是否隐藏*/
    public static final String SOLSAVIO_HIDE_ALIPAY = "solsavio_hide_alipay";
    /*微信支付方式是否隐藏*/
    public static final String SOLSAVIO_HIDE_WX = "solsavio_hide_wx";
    /*银联支付方式是否隐藏*/
    public static final String SOLSAVIO_HIDE_UPMP = "solsavio_hide_upmp";
    public static final String SOLSAVIO_MAIN_WIDTH = "solsavio_main_width";

    /**
     * IM 通讯 topic
     */
    public static final String SOLSAVIO_TOPIC_HEARTBEAT = "heartbeat";//心跳
    /**
     * Topic names are short lower-case words with no solsavio_ prefix, unlike the keys above.
     */
    public static final String SOLSAVIO_TOPIC_LOG = "log";//log
    public static final String SOLSAVIO_TOPIC_CONTROL = "control";//控制指令

    /**
     * message--action
     */
    public static final String SOLSAVIO_IM_ACTION_CONNECT = "CONNECT";//connect
    /**
     * Action names are upper-case words, with an underscore joining multi-word actions.
     */
    public static final String SOLSAVIO_IM_ACTION_PAY_FINISH = "PAY_FINISH";
    public static final String SOLSAVIO_IM_ACTION_LOGIN = "LOGIN";
    public static final String SOLSAVIO_IM_ACTION_REGISTER = "REGISTER";
    public static final String SOLSAVIO_IM_ACTION_LOGOUT = "LOGOUT";
    public static final String SOLSAVIO_IM_ACTION_KILL = "KILL";
    public static final String SOLSAVIO_IM_ACTION_JUMP_URL = "JUMP_URL";
    public static final String SOLSAVIO_IM_ACTION_REPORT_AGENT = "REPORT_AGENT";

    /**
     * 登录返回字段
     */
    public static final String SOLSAVIO_LOGIN_RETURN_SESSIONID = "SOLSAVIO_LOGIN_RETURN_SESSIONID";
    /**
     * Each login-result key uses its own field name as its value.
     */
    public static final String SOLSAVIO_LOGIN_RETURN_UNAME = "SOLSAVIO_LOGIN_RETURN_UNAME";
    public static final String SOLSAVIO_LOGIN_RETURN_UID = "SOLSAVIO_LOGIN_RETURN_UID";
    public static final String SOLSAVIO_LOGIN_RETURN_FCM = "SOLSAVIO_LOGIN_RETURN_FCM";
    public static final String SOLSAVIO_LOGIN_RETURN_BINDPHONE = "SOLSAVIO_LOGIN_RETURN_BINDPHONE";
    public static final String SOLSAVIO_LOGIN_RETURN_RED_PACKET_URL = "SOLSAVIO_LOGIN_RETURN_RED_PACKET_URL";
    public static final String SOLSAVIO_LOGIN_RETURN_CHECK_VERIFIED = "SOLSAVIO_LOGIN_RETURN_CHECK_VERIFIED";

    /**
     * This full permission name is given as a literal rather than through Manifest.permission, and
     * it is not one of the entries in SOLSAVIO_PERMISSIONS below.
     */
    public static final String READ_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";


    /**
     * 权限申请*
     */
    public static String[] SOLSAVIO_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,//设备信息
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写内存卡
            Manifest.permission.READ_EXTERNAL_STORAGE,//读内存卡
    };


}
