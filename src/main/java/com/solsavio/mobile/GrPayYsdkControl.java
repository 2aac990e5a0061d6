package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayYsdkDialog;

/**
 * Creates the Ysdk channel pay dialog, sized like GrPayXiaomiControl's.
 */
public class GrPayYsdkControl {

	/**
	 * Creates the dialog and places it at the bottom, as the Vivo one.
	 * @param activity game activity
	 * @param mOnPayProcessListener pay result listener
	 * @param params pay parameters
	 * @param extraData role data
	 * @param ratio coin ratio
	 * @param hideAlipay 1 hides Alipay
	 * @return the dialog, not yet shown
	 */
	public static GrPayYsdkDialog createPayYsdkDialog(Activity activity,
			SolsaVioCallBackListener.OnPayProcessListener mOnPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int hideAlipay) {

		// Unlike the Vivo dialog, this one takes no hideWx flag, so only Alipay can be hidden
		// through these arguments.
		GrPayYsdkDialog dialog = new GrPayYsdkDialog(activity, mOnPayProcessListener, params,
				extraData, ratio, hideAlipay);

		// placeAtBottom is package-private, so only classes in com.solsavio.mobile can share this
		// placement.
		GrPayVivoControl.placeAtBottom(activity, dialog);
		return dialog;
	}
}
