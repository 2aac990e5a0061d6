/*
 * Lets the user change the password by typing the old password and a new one twice, checking them
 * locally, and sending the change request to GrLoginControl on a pool thread. One dialog is shared
 * through a static instance: getInstance creates it, and onDetachedFromWindow clears it. On a
 * confirm click, onClick validates the input. toChangePwd then sets isChanging and shows a
 * progress dialog. onGrRequestFinished receives this dialog as the callback, closes the progress
 * dialog, clears the flag and acts on the server's ret value. dismiss empties all three fields, so
 * a reused instance opens blank.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrChangePwdDialog extends GrSmallDialog {

	private static final String TAG = "GrChangePwdDialogFragment";

	/**
	 * Shared by every getInstance call and reset only in onDetachedFromWindow, so until then a
	 * call with a different activity still returns the dialog built with the first one.
	 */
	private static GrChangePwdDialog instance;

	public GrChangePwdDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Creates the dialog lazily; the activity argument is ignored once an instance exists.
	 */
	public static GrChangePwdDialog getInstance(Activity activity) {
		if (instance == null) {
			instance = new GrChangePwdDialog(activity);
		}
		return instance;
	}

	@Override
	public void onStart() {
		// Passes two 0.9 factors to the base class's onStart and registers the outside listener
		// whose handling is overridden in onTouchOutside.
		onStart(0.9d, 0.9d).setOnOutSideListener();
	}

	private ImageView backBtn;
	private ImageView closeBtn;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	private Button confirmBtn;

	/**
	 * Blocks double submission: set before the request thread starts and cleared only in
	 * onGrRequestFinished.
	 */
	private boolean isChanging = false;
	private Dialog progressDialog = null;
	private ImageView logo;

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = inflater.inflate(GrR.layout.gr_changepwd, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	@Override
	protected void initView(View view) {
		logo = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		oldPwdEdit = (EditText) view.findViewById(GrR.id.gr_changepwd_old_pwd);
		newPwdEdit = (EditText) view.findViewById(GrR.id.gr_changepwd_new_pwd);
		confirmPwdEdit = (EditText) view
				.findViewById(GrR.id.gr_changepwd_confirm_pwd);
		oldPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		newPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmBtn = (Button) view.findViewById(GrR.id.gr_changepwd_confirm_btn);

		// Only the left back button is offered in the title bar; the right close button is hidden.
		closeBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		// The tab logo replaces the layout's image only when Util reports 1 for the
		// SOLSAVIO_LOGO_SHOW key.
		if (Util.getIntFromMateData(getActivity(),
				"SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
	}

	/**
	 * 事件的监听实现
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		} else if (v == confirmBtn) {
			// Behavior code 22 is reported on every confirm click, before any validation runs.
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 22);
			String oldpwd = oldPwdEdit.getText().toString().trim();
			String newpwd = newPwdEdit.getText().toString().trim();
			String confirmpwd = confirmPwdEdit.getText().toString().trim();

			// Checks run in order and only the first failure is toasted: old password present, new
			// password 6 to 18 characters after trimming, confirmation 6 to 18, then equality;
			// e.g. a 5-character new password stops at the too-short message even if the
			// confirmation differs.
			if (TextUtils.isEmpty(oldpwd)) {

				ToastUtils.toastShow(getActivity(), "旧密码不能为空");

			} else if (TextUtils.isEmpty(newpwd)) {

				ToastUtils.toastShow(getActivity(), "新密码不能为空");

			} else if ((newpwd + "").length() < 6) {

				ToastUtils.toastShow(getActivity(), "新密码不能小于6个字符");

			} else if ((newpwd + "").length() > 18) {

				ToastUtils.toastShow(getActivity(), "新密码不能大于18个字符");

			} else if (TextUtils.isEmpty(confirmpwd)) {

				ToastUtils.toastShow(getActivity(), "确认密码不能为空");

			} else if ((confirmpwd + "").length() < 6) {

				ToastUtils.toastShow(getActivity(), "确认密码不能小于6个字符");

			} else if ((confirmpwd + "").length() > 18) {

				ToastUtils.toastShow(getActivity(), "确认密码不能大于18个字符");

			} else if (!newpwd.equals(confirmpwd)) {

				ToastUtils.toastShow(getActivity(), "密码不一致");

			} else {

				// The old password gets only the non-empty check; the account is read from
				// GrControlCenter at click time.
				toChangePwd(getActivity(), GrControlCenter.getInstance()
						.getAccount(getActivity()), oldpwd, newpwd);
			}
		}
	}

	private void toChangePwd(final Context context, final String account,
			final String password, final String newpassword) {

		// A confirm made while a request is still pending is dropped without feedback.
		if (isChanging) {
			return;
		}

		isChanging = true;

		progressDialog = new CustProgressDialog(getActivity(),
				GrR.style.gr_LoginDialog,
				getActivity().getString(GrR.string.gr_progress_wait));
		progressDialog.show();

		// The request runs off the main thread; its result comes back through onGrRequestFinished,
		// which casts it to CommenHttpResult.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {

				GrLoginControl.getInstance().startChangePassword(context,
						account, password, newpassword,
						CommenHttpResult.class.getName(),
						GrChangePwdDialog.this);

			}
		});
	}

	@Override
	public void dismiss() {
		// Clearing here means every close path, including success and outside touches, leaves no
		// typed password in the reused instance.
		oldPwdEdit.setText("");
		newPwdEdit.setText("");
		confirmPwdEdit.setText("");
		super.dismiss();
	}

	/**
	 * 修改密码接口回调
	 */

	@Override
	public void onGrRequestFinished(String flag, Object object) {

		// The progress dialog and the flag are reset before the null check, so a failed request
		// still lets the user retry.
		CommonFunctionUtils.cancelDialog(progressDialog);

		isChanging = false;

		CommenHttpResult result = (CommenHttpResult) object;

		if (result == null) {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
			return;
		}

		// Any ret other than 1 leaves the dialog open with its fields filled and shows the server
		// message only when one is present.
		if (result.getRet() == 1) {

			ToastUtils.toastShow(getActivity(), "修改密码成功");

			// After a successful change, the solsavio_login preference is stored as false.
			ImageUtils.setSharePreferences(getActivity(), "solsavio_login", false);

			if (instance != null) {
				instance.dismiss();
			}

		} else {
			if (result.getMsg() != null) {
				ToastUtils.toastShow(getActivity(), result.getMsg());
			}

		}

	}

	@Override
	public void show() {
		super.show();
		// Behavior code 21 is reported after the base show.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 21);
	}

	@Override
	public void onTouchOutside() {
		// A touch outside closes the keyboard if any of the three fields has it open; the dialog
		// is dismissed only when no keyboard is showing.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(),
				oldPwdEdit)
				|| Util.checkInputMethodVisible(getActivity(),
						newPwdEdit)
				|| Util.checkInputMethodVisible(getActivity(),
						confirmPwdEdit);

		Log.i("isOpen : " + isOpen);

		if (isOpen) {
			Util.hideSoftInputForDialogFragment(
					oldPwdEdit, getActivity());
		} else {
			dismiss();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing the static reference lets the next getInstance build a fresh dialog for the
		// current activity.
		instance = null;
		super.onDetachedFromWindow();
	}
}
