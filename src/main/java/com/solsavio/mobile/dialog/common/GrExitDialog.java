/*
 * Shows a confirm-or-cancel exit dialog and reports each step through GrAPI's grUploadSDKBehavior
 * with its own number: 45 when shown, 47 on confirm and 46 on cancel. Confirming calls the
 * listener with NetReturnCode.EIXT_SUCCESS and then dismisses, while cancelling only dismisses.
 * The window size is set from the screen metrics in onStart.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.NetReturnCode;

/**
 * 二次确认退出窗口
 *
 */
public class GrExitDialog extends GrDialog {
	private Button mBtnExitSure;
	/**
	 * Must be non-null, because the confirm click calls it before dismissing.
	 */
	private GrExitListener exitListener;
	private Button btnExitCancel;

	public GrExitDialog(Activity context, GrExitListener listener) {
		super(context);
		this.exitListener = listener;
	}

	public interface GrExitListener {
		void exitSuccess(int exitType);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_exit_fragment, null);
	}

	protected void initView(View view) {
		mBtnExitSure = (Button) view.findViewById(GrR.id.gr_exit_sure);
		btnExitCancel = (Button) view.findViewById(GrR.id.gr_exit_cencal);
	}

	protected void updata(View view) {
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 47);
				// The listener runs while the dialog is still showing, since dismiss comes after
				// it.
				exitListener.exitSuccess(NetReturnCode.EIXT_SUCCESS);
				dismiss();

			}
		});

		btnExitCancel = (Button) view.findViewById(GrR.id.gr_exit_cencal);
		btnExitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 46);
				dismiss();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Landscape takes half of each side, so 1920x1080 gives 960x540. Portrait takes 80% of the
		// width and 30% of the height, so 1080x1920 gives 864x576.
		if (dm.widthPixels > dm.heightPixels) {
			getWindow().setLayout((int) (dm.widthPixels * 0.5), (int) (dm.heightPixels * 0.5));
		} else {
			getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.3)); 
		}
	}

	@Override
	public void show() {
		super.show();
		// The behavior report is sent after super.show() returns, once for each call to show.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 45);
	}
}
