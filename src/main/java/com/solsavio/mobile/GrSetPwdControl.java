/*
 * Keeps one set-password dialog in a static field for reuse. getsetPwdDialog calls
 * createSetPwdDialog only when nothing is cached, so later calls get the existing dialog and their
 * activity, listener and account are ignored. createSetPwdDialog always replaces the cached
 * dialog. clearAllDialog dismisses and drops it, so the next get builds a new one. getInstance
 * returns a lazily made object that holds no state of its own.
 */
package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.mobile.dialog.GrSetPwdDialog;

public class GrSetPwdControl {
	private static final String TAG = "GrForgetPwdControl";
	private static GrSetPwdControl forgetPwdControl = null;

	private static GrSetPwdDialog setPwdDialog = null;



	
	
	/**
	 * 获取忘记密码界面
	 * @param activity  activity
	 * @param onChangePwdUsePhoneListener 修改密码回调
	 */
	public static GrSetPwdDialog getsetPwdDialog(Activity activity,
			GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener, String account) {
		if (setPwdDialog == null)
			createSetPwdDialog(activity, onChangePwdUsePhoneListener, account);
		return setPwdDialog;
	}
	

	public static GrSetPwdControl getInstance() {
		if (null == forgetPwdControl) {
			forgetPwdControl = new GrSetPwdControl();
		}
		return forgetPwdControl;
	}
	
	/**
	 * create set password dialog.
	 * @param activity
	 * @param onChangePwdUsePhoneListener
	 * @return GrSetPwdDialog
	 */
	public static GrSetPwdDialog createSetPwdDialog(Activity activity,
                                                    GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener, String account){
		setPwdDialog = new GrSetPwdDialog(activity, onChangePwdUsePhoneListener,account);
		return setPwdDialog;
	}



	public static void clearAllDialog() {
		if (setPwdDialog != null) {
			setPwdDialog.dismiss();
			setPwdDialog = null;
		}
	}

	
}
