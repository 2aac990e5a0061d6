/*
 * Shows the given message under a fixed title, with the title bar's left button hidden. Confirming
 * with tipType 0 ends the process through System.exit(0), and any other type just dismisses.
 * Outside touches never close the dialog, and back handling dismisses it only when tipType is
 * non-zero.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.statistics.util.GrRUtil;

/**
 * 防沉迷限制提示界面
 */
public class GrTipsContentDialog extends GrSmallDialog {

    /* 提示窗口的内容 */
    private String msg;
    private int tipType = 0;

    /**
     * Leaves msg null and tipType 0, so confirming from a dialog built this way exits the process.
     */
    public GrTipsContentDialog(Activity activity ){
        super(activity);
    }
	
	public GrTipsContentDialog(Activity activity, String msg, int tipType) {
		super(activity, GrR.style.gr_LoginDialog_red);
		this.msg = msg;
		this.tipType = tipType;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_fcm_limt_tips, null);
	}

	protected void initView(View view) {

	}

	@Override
	protected void updata(View view) {
		setCanceledOnTouchOutside(false);
		TextView tvtxt = (TextView) view.findViewById(GrR.id.gr_fcm_limt_tips_content);
		tvtxt.setText(msg);
		TextView title = (TextView) view.findViewById(GrR.id.gr_title_bar_title);
		title.setText(getActivity().getString(GrRUtil.getString(getActivity(), "gr_fcm_tips_limt_title")));
		TextView back = (TextView) view.findViewById(GrR.id.gr_title_bar_button_left);
		back.setVisibility(View.GONE);
		Button confirmBtn = (Button) view.findViewById(GrR.id.gr_fcm_limt_confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tipType == 0){
					// Ends the whole process, not only this dialog or its activity.
					System.exit(0);
				}else{
					dismiss();
				}
			}
		});
	}

	@Override
	public void onStart() {
		// Sizes through the base class's two-argument onStart, with 0.9 for both values.
		this.onStart(0.9, 0.9);
	}
	
	private void dialogHide(){
		// With tipType 0, back presses and the back key leave the dialog open, so confirm is the
		// only way out.
		if(tipType !=0){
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
        // Returns false, so the back key is not reported as consumed.
        return false;
    }
}
