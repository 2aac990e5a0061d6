/*
 * A title-less dialog that shows only a spinning ring, built with ProgressDialogView's icon-only
 * form. progress holds a drawable resource id for the ring, given through the three-argument
 * constructor; onCreate replaces 0 with the drawable named gr_progress_black_ring. Losing window
 * focus dismisses the dialog and calls GrControlCenter's cancelDialog, the same as the other
 * progress dialogs here.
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

public class GrCircleProgressDialog extends Dialog {

	private static final String	TAG				= GrCircleProgressDialog.class.getName();
	/**
	 * Drawable resource id of the ring; 0, the field's default, means use gr_progress_black_ring.
	 */
	private int progress;
	private Context context;
	/**
	 * Unlike the themed constructors, this one makes no window changes, so the title and dimming
	 * follow the Dialog defaults.
	 */
	public GrCircleProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public GrCircleProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);//清除 FLAG_DIM_BEHIND，背景不变暗
        wAttrs.alpha = 0.95f;
	}

	public GrCircleProgressDialog(Context context) {
		super(context);
		this.context = context;
		Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        wAttrs.alpha = 0.95f;
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}



	/**
	 * Every constructor stores context. onCreate needs it to look up the default ring.
	 */
	public GrCircleProgressDialog(Context context,int theme,int progress) {
		super(context,theme);
		this.context=context;
		Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wAttrs.alpha = 0.95f;
		this.progress = progress;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Because 0 marks "no choice", every constructor except the three-argument one ends up
		// with the default ring.
		if(progress==0){
			progress = GrRUtil.getDrawable(context, "gr_progress_black_ring");
		}

		setContentView(new ProgressDialogView(getContext(),progress));
        setCanceledOnTouchOutside(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "onWindowFocusChanged");
		// Only focus loss falls through to dismiss, cancelDialog and super.
		if(hasFocus){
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
