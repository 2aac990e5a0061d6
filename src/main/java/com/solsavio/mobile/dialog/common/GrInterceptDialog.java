/*
 * Shows the message passed to the constructor, with a single OK button that dismisses the dialog.
 * initView wires the button and updata fills in the text.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;

public class GrInterceptDialog extends GrDialog {
	/**
	 * Shown in gr_pay_intercept_msg and set only by the constructor.
	 */
	private String msg;

	public GrInterceptDialog(Activity context, String msg) {
		super(context);
		this.msg = msg;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_pay_intercept, null);
	}

	@Override
	protected void initView(View view) {
		Button button = (Button) view.findViewById(GrR.id.gr_pay_intercept_okButtom);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GrInterceptDialog.this.dismiss();
			}
		});
	}

	@Override
	protected void updata(View view) {
		((TextView) view.findViewById(GrR.id.gr_pay_intercept_msg)).setText(msg);
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
		// Always half the screen width and 40% of its height, whatever the orientation, so
		// 1920x1080 gives 960x432.
		this.getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.5), (int) (dmDisplayMetrics.heightPixels * 0.4));
	}

}
