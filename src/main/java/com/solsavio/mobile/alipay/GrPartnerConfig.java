/*
 * Holds static constants for the Alipay partner integration: partner and seller identifiers, RSA
 * key strings and the plugin package file name.
 */
package com.solsavio.mobile.alipay;

public class GrPartnerConfig {
	
//	合作伙伴ID
	public final static String PARTNER = "";
	
//	客户支付宝账号
	public final static String SELLER = "";
	
//	商户方私钥
	public static final String RSA_PRIVATE = "";
	
//	支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "";
	
//	支付宝控件名称
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	
//	商户用于获取支付宝公钥的公钥
	public static final String RSA_PUBLIC = "";
}
