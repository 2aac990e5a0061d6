/*
 * Shows the account center dialog with the current account, the verification status in fcmStatus,
 * the phone binding status, and buttons for changing the password, binding a phone, verifying and
 * logging out. updata fills in the account and verification state. onAttachedToWindow fills in the
 * binding state and may show a once-a-day reminder tip. onClick sends each row to its own dialog
 * or starts logout. Logout shows a blocking progress dialog and waits for the callback; then, on
 * the UI thread, it forwards the result code, clears the stored login flags and closes this dialog
 * and the float menu.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.dialog.common.GrTipDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

public class GrHomeDialog extends GrSmallDialog implements GrListeners.OnBindPhoneSucListener{
	
	private static final String TAG = "GrHomeDialogFragment";

	/**
	 * Shared instance; set to null in onDetachedFromWindow so the next getInstance builds a fresh
	 * dialog.
	 */
	private static volatile GrHomeDialog instance;
	private ImageView backBtn, logo;
	private ImageView closeBtn;
	private Button logoutBtn;
	private LinearLayout changePwdLayout;
	private LinearLayout bindPhoneLayout;
	private LinearLayout fcmLayout;
	private TextView bindPhoenStatus,fcmStatus;
	private TextView accountText;
	/**
	 * Loaded from preferences in updata and reused in onAttachedToWindow, both for display and as
	 * part of the reminder preference key.
	 */
	private String account;
	
	public GrHomeDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Builds a new dialog only when none is held, doing so inside a lock on the class; otherwise
	 * it returns the existing one and the activity argument is unused.
	 */
	public static GrHomeDialog getInstance(Activity activity) {
        if (instance == null) {// 第一重if判断
        	synchronized (GrHomeDialog.class) {   
        		instance = new GrHomeDialog(activity);
			}
        }  
		return instance;
	}
	
	/**
	 * Same three-way mapping as in updata, for refreshing the row from outside; the null checks
	 * skip the update when initView has not yet bound the views.
	 */
	public void setFcmStuta() {
		if(fcmLayout != null && fcmStatus != null){
			// A value of 1 shows "已认证" (verified) and -1 shows "认证中" (in progress), and both
			// disable the row; anything else shows "未认证" (not verified) and keeps the row
			// clickable so the verification dialog can be opened.
			if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("1")){
				fcmStatus.setText("已认证");
				fcmLayout.setClickable(false);
			}else if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("-1")){
				fcmStatus.setText("认证中");
				fcmLayout.setClickable(false);
			}else{
				fcmStatus.setText("未认证");
				fcmLayout.setClickable(true);
			}
		}
	}

	/**
	 * Runs on the main looper and is passed to each GrTipDialog created in dialog, so a
	 * HANDLER_BIND_PHONE message sent to it opens the phone binding dialog.
	 */
	private WeakHandler handler = new WeakHandler(Looper.getMainLooper(),new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDLER_BIND_PHONE:
				GrBindingPhoneDialog.getInstance(getActivity()).show();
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
	public View bindLayout(LayoutInflater inflater,Bundle savedInstanceState) {
		View view = inflater.inflate(GrR.layout.gr_homepage, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView)view.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView)view.findViewById( GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView)view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		logoutBtn = (Button) view.findViewById(GrR.id.gr_logout_account);
		accountText = (TextView) view.findViewById(GrR.id.gr_current_account);
		changePwdLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_changepwd_layout);
		changePwdLayout.setOnClickListener(this);
		
		bindPhoneLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_changebindphone_layout);
		bindPhoneLayout.setOnClickListener(this);
		
		fcmLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_fcm_layout);
		fcmLayout.setOnClickListener(this);
		
		bindPhoenStatus = (TextView) view.findViewById(GrR.id.gr_personal_center_changebindphone_status);
		fcmStatus = (TextView) view.findViewById(GrR.id.gr_personal_center_fcm_status);
		
		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);
		
		// All five clickable views send their clicks to onClick below.
		closeBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void updata(View view) {
		// Stored for onAttachedToWindow, which shows it again and builds the reminder key from it.
		account = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_account");

		accountText.setText(account + "");
		if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("1")){
			fcmStatus.setText("已认证");
			fcmLayout.setClickable(false);
		}else if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("-1")){
			fcmStatus.setText("认证中");
			fcmLayout.setClickable(false);
		}else{
			fcmStatus.setText("未认证");
			fcmLayout.setClickable(true);
		}
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1)
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		accountText.setText(account + "");
		// "1" means bound: the row shows "已绑定" and is disabled; otherwise it shows "未绑定", stays
		// clickable, and the daily reminder check runs.
		if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getBindPhone().equals("1")){
			bindPhoenStatus.setText("已绑定");
			bindPhoneLayout.setClickable(false);
		}else{
			bindPhoenStatus.setText("未绑定");
			bindPhoneLayout.setClickable(true);
			// The key includes the account, so each account keeps its own reminder day.
			String lastTime = getSolsavioNotBindLastTime(account);
			// Whole days since the Unix epoch in UTC, as a decimal string; e.g. 172800000 ms gives
			// "2".
			String currentTime = System.currentTimeMillis()/86400000+"";//当前毫秒数 / 一天的毫秒数 = 天数
			// An empty stored value counts as never reminded, so the day is saved and the tip
			// shown; otherwise, with a stored day N, a current day N+1 gives 1 > 0 and the tip
			// shows, while on day N itself nothing happens.
			if(!lastTime.equals("")){
				if(Long.valueOf(currentTime) - Long.valueOf(lastTime) > 0){
					// Saving the day before showing the tip means reopening the dialog on the same
					// day shows no tip again.
					setSolsavioNotBindLastTime(account,currentTime);
					dialog(getActivity(), getActivity().getString(GrRUtil.getString(getActivity(), "gr_bindphone_tips")),0);
				}
			}else{
				setSolsavioNotBindLastTime(account, currentTime);
				dialog(getActivity(), getActivity().getString(GrRUtil.getString(getActivity(), "gr_bindphone_tips")),0);
			}
			
		}
		
	}
	
	private void setSolsavioNotBindLastTime(String account,String time){
		ImageUtils.setSharePreferences(getActivity(), "solsavio_not_bind_last_time_" + account, time);
	}
	
	private String getSolsavioNotBindLastTime(String account){
		return ImageUtils.getStringKeyForValue(getActivity(), "solsavio_not_bind_last_time_" + account);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		} else if (v == logoutBtn) {
			// Records behavior code 30 before starting logout.
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 30);
			// The progress dialog cannot be cancelled, so it blocks input until the logout
			// callback hides it.
			showProgressDialog(getActivity(), "正在切换账号，请稍后...");
			GrAPI.getInstance().grLogout(getActivity(), new SolsaVioCallBackListener.OnCallbackListener(){
				@Override
				public void callback(final int code){
					hideProgressDialog(getActivity());					
					// The remaining steps touch views and dialogs, so they are posted to the UI
					// thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only a successful logout destroys the floating view; everything
							// below runs for any result code.
							if(code == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS){ //注销
								GrFloatView.getInstance().onDestroyFloatView();
							}
							if(SolsaVioCallBackListener.onLoginProcessListener != null){
								// Forwards the raw result code to the registered login process
								// listener, if one is set.
								SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(code);
							}
							// Both stored login flags are reset to false whatever the code.
							ImageUtils.setSharePreferences(getActivity(), "GR_COM_PLATFORM_SUCCESS", false);
							ImageUtils.setSharePreferences(getActivity(), "solsavio_login", false);
							if(GrHomeDialog.instance != null){
								GrHomeDialog.instance.dismiss();
							}
							if(GrFloatMenuDialog.getInstance(getActivity()) != null)
							{
								GrFloatMenuDialog.getInstance(getActivity()).dismiss();
							}
						}
					});
				}
			});

		} else if (v == changePwdLayout) {
			// Each row records its own behavior code before opening its dialog.
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 20);
			GrChangePwdDialog.getInstance(getActivity()).show();
		} else if(v == bindPhoneLayout){
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 23);
			GrBindingPhoneDialog.getInstance(getActivity()).show();
		}else if(v == fcmLayout){
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 27);
			// The verification dialog is created fresh on each click rather than through a shared
			// instance.
			new GrFcmDialog(getActivity(), 0).show();
		}
	}
	/**
	 * Non-null only while a progress dialog is on screen; showProgressDialog and
	 * hideProgressDialog use it as their guard.
	 */
	private GrProgressDialog loadingDialog = null;
	private void showProgressDialog(Activity context, String progresString) {
		// Returns early so a second call cannot stack another progress dialog on top.
		if (loadingDialog != null)
			return;
		loadingDialog = new GrProgressDialog(context,
				android.R.style.Theme_Dialog, progresString);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog
		.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});

		loadingDialog.show();
	}
	private void hideProgressDialog(Activity context) {
		if (loadingDialog == null)
			return;
		loadingDialog.dismiss();
		// Reset so the next showProgressDialog can create a new one.
		loadingDialog = null;
	}
	
	@Override
	public void show() {
		super.show();
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 18);
	}
	
	/**
	 * Opens a tip wired to handler, then records behavior code 19; type goes straight to
	 * GrTipDialog, and the only caller here passes 0.
	 */
	private void dialog(Activity act,String msg,int type) {
		
		new GrTipDialog(act, msg, handler,type).show();
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 19);
	}

	@Override
	public void onBindPhoneSucListener() {
		bindPhoenStatus.setText("已绑定");
		bindPhoneLayout.setClickable(false);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Clears the shared instance so getInstance creates a new dialog next time.
		GrHomeDialog.instance = null;
		super.onDetachedFromWindow();
	}
}
