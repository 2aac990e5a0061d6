/*
 * Defines integer result codes for platform calls: 0 means success, and the negative values are
 * grouped by area. -1 to -5 are general errors, -100 to -181 cover login and pay, -200 to -205 are
 * update states, -250 to -280 cover logout, register and permission results, and -300 is a token
 * failure.
 */
package com.solsavio.mobile.base;

public final class GRReturnCode {
	public static final int GR_COM_PLATFORM_SUCCESS = 0;// 成功
	public static final int GR_COM_PLATFORM_ERROR_CANCELL = -1;// 取消
	public static final int GR_COM_PLATFORM_ERROR_UNKNOWN = -2;// 未知
	public static final int GR_COM_PLATFORM_ERROR_NETWORK_FAIL = -3;// 网络出错
	public static final int GR_COM_PLATFORM_ERROR_SERVER_MSG = -4;// 网络返回异常信息
	public static final int GR_COM_PLATFORM_ERROR_PARAM = -5;// 提交参数出错
	public static final int GR_COM_PLATFORM_ERROR_LOGIN_FAIL = -100;// 登录失败（调用错误）
	public static final int GR_COM_PLATFORM_ERROR_PAY_FAIL = -150;// 支付失败（调用错误）
	public static final int GR_COM_PLATFORM_PAY_ORDER_SUBMITTED = -151;// 已经提交订单
	public static final int GR_COM_PLATFORM_ERROR_PAY_CANCEL = -152;// 取消支付（调用错误）
	public static final int GR_COM_PLATFORM_ERROR_PAY_FINISH = -153;// 支付过程已经结束返回充值界面
	public static final int GR_COM_PLATFORM_ERROR_NOT_LOGIN = -181;// 未登录
	
	/**
	 * GR_UPDATESTATUS_NONE carries no note. The update states below it step down by one, from -201
	 * to -205.
	 */
	public static final int GR_UPDATESTATUS_NONE = -200;
	public static final int GR_UPDATESTATUS_UNMOUNTED_SDCARD = -201;//未挂载SD卡
	public static final int GR_UPDATESTATUS_CANCEL_UPDATE = -202;//用户点击取消更新
	public static final int GR_UPDATESTATUS_CHECK_FAILURE = -203;//检测失败
	public static final int GR_UPDATESTATUS_FORCES_LOADING = -204;//强制更新正在下载
	public static final int GR_UPDATESTATUS_RECOMMEND_LOADING = -205;//更新正在下载
	
    public static final int GR_LOGOUT_ACCOUNT_FAIL = -250;//注销失败（调用错误）
    public static final int GR_REGISTER_FAIL = -260;//注册失败（调用错误）
    
    public static final int GR_REQUEST_PERMISSIONS_GRANTED=-270;//允许权限
    public static final int GR_REQUEST_PERMISSIONS_GRANTEDED= -280;//拒绝权限
    
    public static final int GR_COM_PLATFORM_ERROR_TOKEN_FAIL = -300; // token 失败
}
