/*
 * Shows a dialog that fetches the user's message list and hosts the shared message fragment view
 * in it. initView sizes the container from the display and shows the spinner. updata then requests
 * the data through SystemService, passing session, account, uid and channel values, with
 * msgHandler as the reply target. msgHandler hides the spinner on any message; then it renders the
 * list, stores updated data, or re-renders after a return from a detail view. getInstance builds a
 * new dialog on every call.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentMSG;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

public class GrMsgDialog extends GrSmallDialog {
	private static final String TAG = "GrMsgDialogFragment";

	/**
	 * Overwritten by every getInstance call and cleared on dismiss or detach; the close button
	 * dismisses through it.
	 */
	private static GrMsgDialog instance;
	private ImageView backBtn, logo;
	private ImageView closeBtn;
	private LinearLayout pragressBar;
	private RelativeLayout msgFragment;
	private ImageView logoBg;
	private MsgFragmentJBean msgData;
	private ViewGroup.LayoutParams layoutParams;

	public GrMsgDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Creates a new dialog on each call, replacing any earlier reference held in instance.
	 */
	public static GrMsgDialog getInstance(Activity activity) {
		instance = new GrMsgDialog(activity);
		return instance;
	}

	/**
	 * Runs on the main looper and receives the network reply and also messages from the fragment,
	 * which is given this handler in addData.
	 */
	private WeakHandler msgHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Hidden before the switch, so the spinner goes away on errors too; the container's
			// visibility is not changed here.
			pragressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case Constants.HANDLER_ERROR:
				return false;
			case Constants.HANDLER_MSG:
				msgData = (MsgFragmentJBean) msg.obj;

				// Clearing the container first detaches the shared fragment view if it is already
				// there, so addView does not fail on a view that already has a parent.
				msgFragment.removeAllViews();
				GrPersonCenterFrgmentMSG.getInstance(getActivity()).addData(msgData, msgHandler, msgFragment);
				msgFragment.addView(GrPersonCenterFrgmentMSG.getInstance(getActivity()));

				break;
			case Constants.HANDLER_MSGUPDATA:
				// Both update codes only replace msgData; the list on screen is not redrawn until
				// a detail-back message arrives.
				msgData = (MsgFragmentJBean) msg.obj;
				break;
			case Constants.HANDLER_MSGUPDATAREFRESH:
				msgData = (MsgFragmentJBean) msg.obj;
				break;
			case Constants.HANDLER_MSG_DETAIL_BACK:
				// Re-renders from the latest stored msgData without a new request.
				msgFragment.removeAllViews();
				GrPersonCenterFrgmentMSG.getInstance(getActivity()).addData(msgData, msgHandler, msgFragment);
				msgFragment.addView(GrPersonCenterFrgmentMSG.getInstance(getActivity()));
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onStart() {
		onStart(0.9, 0.9);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GrR.layout.gr_msg, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View view) {
		WindowManager wm = getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Landscape on 1920x1080 gives a container 1080 wide and 1080*7/10 = 756 tall; portrait
		// fills the width with 2/5 of the height, e.g. 1920*2/5 = 768 on 1080x1920.
		if(width > height){
			setViewSize(new RelativeLayout.LayoutParams(height, height*7/10));
		}else{
			setViewSize(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height*2/5));
		}
		logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		logoBg = (ImageView) view.findViewById(GrR.id.gr_msg_part_logo);
		pragressBar = (LinearLayout) view.findViewById(GrR.id.gr_ll_login_progress);
		msgFragment = (RelativeLayout) view.findViewById(GrR.id.gr_personcenter_fragment);
		// Needs setViewSize above to have set layoutParams first.
		msgFragment.setLayoutParams(layoutParams);

		pragressBar.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);

		closeBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		// Uses logo and logoBg from initView, so initView has to run before updata.
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
			logoBg.setVisibility(View.GONE);
		}
		// Success arrives at msgHandler as HANDLER_MSG and failure as HANDLER_ERROR.
		SystemService.getInstance().getMsgData(GrBaseInfo.getInstance().getAppId(getActivity()), Util.getDeviceParams(getActivity()),
				msgHandler, Constants.HANDLER_MSG, Constants.HANDLER_ERROR,
				GrBaseInfo.getInstance().getSessionObj(getActivity()).getSessionid(),GrAPI.getInstance().grGetAccount(getActivity()),
				GrAPI.getInstance().grGetUid(getActivity()),GrBaseInfo.getInstance().getChannelId(getActivity()));
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			if (GrMsgDialog.instance != null) {
				GrMsgDialog.instance.dismiss();
			}
		}
	}
	
	public void setViewSize(ViewGroup.LayoutParams params) {
		layoutParams = params;
		Log.i(TAG, "setViewSize");
	}

	@Override
	public void dismiss() {
		msgHandler.removeCallbacks(null);
		// Cleared before the base dismiss so the close button's null check sees no stale dialog.
		instance = null;
		super.dismiss();
	}

	@Override
	public void onDetachedFromWindow() {
		// Clears the reference when the window goes away without dismiss.
		GrMsgDialog.instance = null;
		super.onDetachedFromWindow();
	}
}
