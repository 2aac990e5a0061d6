/*
 * Builds the payment dialog anchored at the bottom of the screen and keeps the last one in a
 * static field, so clearAllDialog can dismiss it. Its window size depends on the screen: landscape
 * takes a fixed share of the width, and portrait wraps its content.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayXiaomiDialog;

public class GrPayXiaomiControl {

	/**
	 * Created lazily by getInstance. The dialog methods are static and do not use it.
	 */
	private static GrPayXiaomiControl payXiaomiControl = null;
	private static GrPayXiaomiDialog payXiaomiDialog = null;

	private static final String TAG = "GrPayXiaomiControl";

	public GrPayXiaomiControl() {
		super();
	}

	public static GrPayXiaomiControl getInstance() {
		if (null == payXiaomiControl) {
			payXiaomiControl = new GrPayXiaomiControl();
		}
		return payXiaomiControl;
	}

	/**
	 * 创建dialog
	 * @param activity
	 * @param mOnPayProcessListener
	 * @param params
	 * @param extraData
	 * @param ratio
	 * @param hideAlipay
	 * @param hideWeixin
	 * @return
     */
	public static GrPayXiaomiDialog createPayXiaomiDialog(Activity activity,
														  SolsaVioCallBackListener.OnPayProcessListener mOnPayProcessListener, GRPayParams params,
														  GRUserExtraData extraData, int ratio, int hideAlipay, int hideWeixin) {

		// Each call builds a new dialog and replaces the stored reference.
		payXiaomiDialog = new GrPayXiaomiDialog(activity, mOnPayProcessListener, params,
                extraData, ratio, hideAlipay, hideWeixin);

		WindowManager wm = activity.getWindowManager();
		Window window = payXiaomiDialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Landscape is detected by width > height, so a square screen takes the portrait branch.
		// Example: a 2400x1080 screen gives lp.width = 2400*55/100 = 1320. Multiplying first keeps
		// the integer math from losing the fraction.
		if (width > height) {
			window.getDecorView().setPadding(10, 0, 10, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width =  width * 55/100 ;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		} else {
			window.getDecorView().setPadding(5, 0, 5, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width =  WindowManager.LayoutParams.WRAP_CONTENT ;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		return payXiaomiDialog;
	}

	/**
	 * Dismisses and forgets the stored dialog, if there is one.
	 */
	public static void clearAllDialog() {
		if (payXiaomiDialog != null) {
			payXiaomiDialog.dismiss();
			payXiaomiDialog = null;
		}

	}
}
