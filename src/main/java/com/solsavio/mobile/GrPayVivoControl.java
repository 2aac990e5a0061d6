/*
 * Builds the Vivo pay dialog and sizes its window before returning it for the caller to show.
 * placeAtBottom is shared with the Ysdk control: it pins the window to the bottom centre and picks
 * the width from the orientation of the default display.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayVivoDialog;

/**
 * Creates the Vivo channel pay dialog, sized like GrPayXiaomiControl's.
 */
public class GrPayVivoControl {

	/**
	 * Creates the dialog and places it at the bottom (see placeAtBottom).
	 * @param activity game activity
	 * @param mOnPayProcessListener pay result listener
	 * @param params pay parameters
	 * @param extraData role data
	 * @param ratio coin ratio
	 * @param hideAlipay 1 hides Alipay
	 * @param hideWx 1 hides WeChat pay
	 * @return the dialog, not yet shown
	 */
	public static GrPayVivoDialog createPayVivoDialog(Activity activity,
			SolsaVioCallBackListener.OnPayProcessListener mOnPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {

		// The dialog is built with all pay inputs before its window is changed, because
		// placeAtBottom works on dialog.getWindow().
		GrPayVivoDialog dialog = new GrPayVivoDialog(activity, mOnPayProcessListener, params,
				extraData, ratio, hideAlipay, hideWx);

		placeAtBottom(activity, dialog);
		return dialog;
	}

	/**
	 * Places a channel pay dialog at the bottom: 55% of the width in landscape, wrap content in portrait.
	 */
	static void placeAtBottom(Activity activity, Dialog dialog) {
		WindowManager wm = activity.getWindowManager();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		WindowManager.LayoutParams lp = window.getAttributes();
		// Landscape only when width exceeds height, so a square screen counts as portrait.
		// Example: a 1920x1080 display gives lp.width = 1920 * 55 / 100 = 1056 pixels. Multiplying
		// before dividing keeps integer division from losing the fraction early.
		if (width > height) {
			window.getDecorView().setPadding(10, 0, 10, 0);
			lp.width = width * 55 / 100;
		} else {
			window.getDecorView().setPadding(5, 0, 5, 0);
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		// Height always wraps the content, in both orientations.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Changes made to lp apply to the window only once they are set back here.
		window.setAttributes(lp);
	}
}
