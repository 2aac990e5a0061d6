/*
 * tipType drives everything here. Types 1 and 2 relabel both buttons with the certification
 * strings, and type 2 keeps the dialog open until the user confirms. Confirm always dismisses,
 * then sends HANDLER_BIND_PHONE, HANDLER_PROVE_FCM or HANDLER_PROVE_FCM_FORCE to the supplied
 * handler for types 0, 1 and 2. Outside touches, back presses and the back key all go through
 * dialogHide, which shows a toast for type 2 and dismisses for every other type.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

/**
 * Tip popup that can redirect the user to real name authentication
 *
 */
public class GrTipDialog extends GrSmallDialog {

	/* Content of tips window */
	private String msg;

	private WeakHandler handler;
	/**
	 * Read at click time, so calling setTipType after updata still changes what the buttons do,
	 * though not their labels.
	 */
	private int tipType = 0;
	
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public GrTipDialog setTipType(int tipType) {
		this.tipType = tipType;
		return this;
	}

	public GrTipDialog(Activity activity, String msg, WeakHandler handler, int tipType) {
		super(activity, GrR.style.gr_LoginDialog_red);
		this.msg = msg;
		this.handler = handler;
		this.tipType = tipType;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_tip_dialogfragment, null);
	}

	protected void initView(View view) {

	}

	@Override
	protected void updata(View view) {
		// Not cancelable, so the listeners in this class alone decide when the dialog closes.
		setCancelable(false);
		TextView tvtxt = (TextView) view.findViewById(GrR.id.gr_tip_dialogfragment_msg);
		tvtxt.setText(msg);
		Button cancelBtn = (Button) view.findViewById(GrR.id.gr_tip_dialogfragment_cancel_btn);
		Button confirmBtn = (Button) view.findViewById(GrR.id.gr_tip_dialogfragment_confirm_btn);
		if (tipType == 1 || tipType == 2) {
			confirmBtn.setText(GrRUtil.getString(getActivity(), "gr_certification_now"));
			cancelBtn.setText(GrRUtil.getString(getActivity(), "gr_certification_cancel"));
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Type 2 never dismisses from cancel and only shows a toast. Any type other than
				// 0, 1 or 2 makes cancel do nothing.
				if (tipType == 0 || tipType == 1) {
					dismiss();
				} else if (tipType == 2) {
					ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_please_certification_now"));
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed first for every type. The handler must be non-null for types 0 to 2,
				// since each of them sends a message.
				dismiss();
				if (tipType == 0) {
					Message m = new Message();
					m.what = Constants.HANDLER_BIND_PHONE;
					handler.sendMessage(m);
				} else if (tipType == 1) {
					Message m = new Message();
					m.what = Constants.HANDLER_PROVE_FCM;
					handler.sendMessage(m);
				} else if(tipType == 2){
					Message m = new Message();
					m.what = Constants.HANDLER_PROVE_FCM_FORCE;
					handler.sendMessage(m);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
		// 分辨率适配
		if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
			// Landscape uses 55% of each side, so 1920x1080 gives 1056x594. Portrait uses 85% by
			// 37.5%, so 1080x1920 gives 918x720.
			this.getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.55),
					(int) (dmDisplayMetrics.heightPixels * 0.55));
		} else {
			this.getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.85),
					(int) (dmDisplayMetrics.heightPixels * 0.375));
		}	
		setOnOutSideListener();
	}
	
	@Override
	public void onTouchOutside() {
		dialogHide();
	}
	
	private void dialogHide(){
		if(tipType == 2){
			ToastUtils.toastShow(getActivity(),  GrRUtil.getString(getActivity(), "gr_please_certification_now"));
		}else{
			dismiss();
		}		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dialogHide();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	dialogHide();
        }
        // Returning false reports the key as not consumed, even after dialogHide has run.
        return false;
    }
}
