/*
 * A title-less progress dialog whose content is a ProgressDialogView built from a background
 * drawable and an icon drawable found by name, plus an optional message. requestFeature must be
 * called before setContentView, and that order holds here because the constructors run before
 * onCreate. When the window loses focus, the dialog dismisses itself and tells GrControlCenter to
 * cancel its dialog; gaining focus only logs.
 */
package com.solsavio.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.GrRUtil;

public class CustProgressDialog extends Dialog {

	private static final String	TAG				= CustProgressDialog.class.getName();
	private String message;
	/**
	 * Skips the window setup that the other constructors do, and leaves message null.
	 */
	public CustProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustProgressDialog(Context context, int theme) {
		super(context, theme);
		Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);//清除 FLAG_DIM_BEHIND，背景不变暗
        wAttrs.alpha = 0.95f;
	}

	public CustProgressDialog(Context context) {
		super(context);
		Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        wAttrs.alpha = 0.95f;
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}



	/**
	 * This is the only constructor that sets message; with the others, the TextView is given null
	 * text.
	 */
	public CustProgressDialog(Context context,int theme,String message) {
		super(context,theme);
		Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wAttrs.alpha = 0.95f;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(new ProgressDialogView(getContext(),GrRUtil.getDrawable(getContext(), "gr_progressdialog_bg"),GrRUtil.getDrawable(getContext(), "gr_progressdialog_icon"),message));
        setCanceledOnTouchOutside(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "onWindowFocusChanged");
		if(hasFocus){
			// Returning early skips both super and GrControlCenter, so only focus loss reaches
			// them.
			return;
		}else{
			if(this.isShowing() && this!=null){
				this.dismiss();
			}

		}

		GrControlCenter.getInstance().cancelDialog();
		super.onWindowFocusChanged(hasFocus);
	}

}
