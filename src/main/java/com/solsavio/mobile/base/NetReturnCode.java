/*
 * Defines integer result codes passed between network requests, UI and SDK callbacks. Most codes
 * count up by one from NET_RETURN_CODE_BASE (-100) and are grouped by feature. From -99 to -59
 * they cover network errors, login, register, bind, password recovery, password change, logout,
 * pay and update. The exit codes 100001 and -10000 and the update actions 0 to 3 stand outside
 * that sequence.
 */
package com.solsavio.mobile.base;

public final class NetReturnCode {

    public static final int EIXT_SUCCESS = 100001;// 退出成功
    public static final int EIXT_FAIL = -10000;// 退出失败

    public static final int NET_RETURN_CODE_BASE = -100;
    public static final int NET_RETURN_NET_ERROR = -99;// 网络错误
    public static final int NET_RETURN_SERVER_MSG = -98;// 网络返回消息异常
    // 登录与注册
    public static final int LOGIN_ERROR_PARAM = -97;// 参数错误
    public static final int LOGIN_ERROR_FORMAT = -96;// 格式错误
    public static final int LOGIN_SUCCESS = -95;// 成功

    public static final int REGISTER_ALREADY_EXIST = -94;// 用户名已存在
    public static final int REGISTER_ERROR_FORMAT = -93;// 账户名或者密码格式错误
    public static final int REGISTER_ERROR_UNKNOWN = -92;// 未知错误
    public static final int REGISTER_SUCCESS = -91;// 注册成功

    // 绑定
    public static final int BIND_ACCOUNT_ALREADY = -90;// 邮箱已经绑定了其他游戏了
    public static final int BIND_OTHER_ERROR = -89;// 其他错误
    public static final int BIND_SUCCESS = -88;// 成功

    // 找回密码
    public static final int FIND_EMAIL_NO_BIND = -87;// 此Email没有绑定游戏账号
    public static final int FIND_OTHER_ERROR = -86;// 其他错误
    public static final int FIND_SUCCESS = -85;// 成功

    // 修改密码
    public static final int MODIFY_PASSWORD_FAIL = -84;// 修改失败
    public static final int MODIFY_PASSWORD_SUCCESS = -83;// 修改成功

    // 注销账号
    public static final int LOGOUT_ACCOUNT_FAIL = -82;// 注销失败
    public static final int LOGOUT_ACCOUNT_SUCCESS = -81;// 注销成功

    // 支付 pay
	public static final int PAY_WILL_START = -80;// 充值即将开始
	public static final int PAY_SUCCESS = -79;// 充值成功
	public static final int PAY_FAILED = -78;// 充值失败
    public static final int PAY_PARAMS_LACK = -77; //参数缺少
    public static final int PAY_SIGN_ERROR = -76; //签名错误
    public static final int PAY_ORDER_SUBMIT = -75; //订单已经提交
    public static final int PAY_ZHIFUBAO_UPDATE_FLAG = -74; //支付宝需要更新
    public static final int PAY_ZHIFUBAO_FLAG = -73;
    public static final int PAY_ZHIFUBAO_FAIL = -72;
    public static final int PAY_ZHIFUBAO_SUCCESS = -71;


    // 版本更新 update
    public static final int UPDATE_NO_NEW_VERSION = -70;// 无新版本
    public static final int UPDATE_NO_SDCARD = -69;// 未找到sd卡
    public static final int UPDATE_CANCEL_UPDATE = -68;// 用户点击了取消更新
    public static final int UPDATE_CHECK_FAIL = -67;// 检测失败
    public static final int UPDATE_IS_LOADING = -66;// 已经在下载中
    public static final int UPDATE_HAVE_NEW_VERSION = -65;//检测到新版本



    /**
     * These values 0 to 3 rank how strongly an update is pushed, from none to forced. They are
     * modes, not outcomes.
     */
    public static final int UPDATE_NO_ACTION = 0;//无更新动作
    public static final int UPDATE_ACTION_GENTLE = 1;//温和更新
    public static final int UPDATE_ACTION_ROGUE = 2;//流氓更新
    public static final int UPDATE_ACTION_FORCES = 3;//强制更新
    /**
     * The negative count resumes at -64 and -63 after the update action values.
     */
    public static final int UPDATE_FORCES_LOADING = -64;// 强制更新正在下载中
    public static final int UPDATE_RECOMMEND_LOADING = -63;// 推荐更新正在下载中

	/**
	 * GrWebReActivity's handler matches SUCCESS and FAILED and passes them to the SDK pay
	 * listener. -60 and -59 continue the sequence for cancel and finish.
	 */
	public static final int PAY_SOLSAVIO_SUCCESS = -62;
	public static final int PAY_SOLSAVIO_FAILED = -61;
	public static final int PAY_SOLSAVIO_CANCEL = -60;
	public static final int PAY_SOLSAVIO_FINISH = -59;
}
