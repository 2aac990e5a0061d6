/*
 * Collects a name and an 18-character ID number, sends them through SystemService.fcm on a pool
 * thread, and handles the JSON reply in onGrRequestFinished. The type field decides whether the
 * user may leave: with type 0, back and outside touches dismiss the dialog, and with type 1 they
 * only toast a certification reminder. A saved name and a masked ID are prefilled from the
 * solsavio_fcm_info preference. The unmasked ID is kept in idCardLocal, so the masked field can
 * still be submitted. On success the session's fcm value is updated, the home dialog is refreshed
 * and the status goes to the handler.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.game.sdk.imp.GRHttpUtilitySDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GrFcmDialog extends GrSmallDialog {

	private static final String TAG = "GrFcmDialogFragment";

	public GrFcmDialog(Activity activity, int type) {
		super(activity);
		this.type = type;
		// Without an explicit handler, GrAPI's fcm handler receives the result; the second
		// constructor lets the caller choose, and a null handler means no message is sent.
		this.handler = GrAPI.getInstance().getFcmHandler();
	}
	
	public GrFcmDialog(Activity activity, int type, WeakHandler handler) {
		super(activity);
		this.type = type;
		this.handler = handler;
	}

	@Override
	public void onStart() {
		onStart(0.9d, 0.9d).setOnOutSideListener();
	}

	private ImageView backBtn;
	private ImageView closeBtn;
	private EditText realNameEdit;
	private EditText idCardEdit;
	private TextView realRepeat;

	private Button confirmBtn;

	private boolean isChanging = false;
	private Dialog progressDialog = null;

	private ImageView logo;
	/**
	 * 0 lets back and outside touches dismiss; 1 shows the certification reminder instead; any
	 * other value does neither.
	 */
	private int type = 0;
	/**
	 * Parsed from the saved name,id pair; idCardLocal holds the unmasked number that is submitted
	 * while the field still shows the mask.
	 */
	private String realNameLocal = "";
	private String idCardLocal = "";
	private WeakHandler handler;

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GrR.layout.gr_fcm, null);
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
		logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		realRepeat = (TextView) view.findViewById(GrR.id.gr_realname_repeat);
		realNameEdit = (EditText) view.findViewById(GrR.id.gr_realname_edit);
		idCardEdit = (EditText) view.findViewById(GrR.id.gr_idCard);
		confirmBtn = (Button) view.findViewById(GrR.id.gr_fcm_confirm_btn);
		realNameEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		idCardEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmBtn.setOnClickListener(this);

		closeBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		if (Util.getIntFromMateData(getActivity(),
				"SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
		// The saved value is a comma-separated name and ID; an empty string means nothing was
		// saved, and the fields stay blank.
		String local = ImageUtils.getStringKeyForValue(getActivity(),
				"solsavio_fcm_info");
		if (!local.equals("")) {
			realRepeat.setVisibility(View.VISIBLE);
			String[] localArray = local.split(",");
			realNameLocal = localArray[0];
			idCardLocal = localArray[1];
			realNameEdit.setText(realNameLocal);
			// Builds an 18-character mask for an 18-character ID: indexes 0 to 5, ten asterisks,
			// then indexes 15 and 16, so the masked text still passes the exact-length check in
			// onClick.
			String idCardSecret = idCardLocal.substring(0, 6)
					+ "**********"
					+ idCardLocal.substring(idCardLocal.length() - 3,
							idCardLocal.length() - 1);
			idCardEdit.setText(idCardSecret);
		}
		// Added after the prefill, so the setText calls above do not reach the watcher.
		setEditWatcher();
	}
	
	private void setEditWatcher() {
		idCardEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Records the length before each edit so afterTextChanged can tell a deletion from
				// an insertion.
				beforeLength = s.toString().length();
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty text returns early, which also covers the setText("") issued below, so
				// clearing the field does not run the deletion logic again.
				if (TextUtils.isEmpty(s.toString())) {
					return;
				}

				int afterLength = s.toString().length();

				// Any deletion while a saved ID is present wipes the whole field and forgets
				// idCardLocal; e.g. deleting one asterisk from the mask empties the field, and the
				// full number must be retyped.
				if (beforeLength > afterLength) {
					if (!"".equals(idCardLocal)) {
						idCardEdit.setText("");
						idCardLocal = "";
					}
					return;
				}
			}
		});
	}

	/**
	 * Written in beforeTextChanged and read in afterTextChanged for the same edit.
	 */
	int beforeLength;

	/**
	 * 事件的监听实现
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			if (type == 0) {
				dismiss();
			} else if (type == 1) {
				ToastUtils.toastShow(getActivity(),
						GrRUtil.getString(getActivity(),
								"gr_please_certification_now"));
			}
		} else if (v == confirmBtn) {

			// Behavior code 29 is reported on every confirm click, before validation.
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 29);

			String realName = realNameEdit.getText().toString().trim();
			String idCard = idCardEdit.getText().toString().trim();

			// Checks run in order and only the first failure is toasted: name present,
			// Util.checkNameChese passes and the length is 2 to 6, ID present, ID exactly 18
			// characters.
			if (TextUtils.isEmpty(realName)) {
				ToastUtils.toastShow(getActivity(),
						GrRUtil.getString(getActivity(),
								"gr_real_name_not_null"));
			} else if (!Util.checkNameChese(realName) || realName.length() < 2
					|| realName.length() > 6) {
				ToastUtils.toastShow(getActivity(),
						GrRUtil.getString(getActivity(), "gr_real_name_limt"));
			} else if (TextUtils.isEmpty(idCard)) {
				ToastUtils.toastShow(getActivity(),
						GrRUtil.getString(getActivity(), "gr_idcard_not_null"));
			} else if (idCard.length() != 18) {
				ToastUtils
						.toastShow(getActivity(), GrRUtil.getString(
								getActivity(),
								"gr_please_input_eighteen_idcard"));

			} else {

				// Any asterisk marks the field as the prefilled mask, so the stored idCardLocal is
				// sent instead of the visible text.
				if (!idCard.contains("*")) {
					toSetFcm(getActivity(), realName, idCard);
				} else {
					toSetFcm(getActivity(), realName, idCardLocal);
				}
			}
		}
	}

	private void toSetFcm(final Context context, final String realName,
			final String idCard) {

		// A second confirm while a request is pending is dropped without feedback.
		if (isChanging) {
			return;
		}

		isChanging = true;

		progressDialog = new CustProgressDialog(getActivity(),
				GrR.style.gr_LoginDialog,
				getActivity().getString(GrR.string.gr_progress_wait));
		progressDialog.show();

		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {

				// If fcm throws, onGrRequestFinished gets null, which resets the progress dialog
				// and isChanging and shows the network error.
				try {

					// Passing String's class name matches the cast to String in
					// onGrRequestFinished.
					SystemService.getInstance().fcm(getActivity(),
							GrBaseInfo.getInstance(), realName, idCard,
							String.class.getName(), GrFcmDialog.this,
							CommonFunctionUtils.getSolsavioGameVersion(getActivity()));

				} catch (Exception e) {
					e.printStackTrace();
					GrRequestSend.doGrRequestFinished(String.class.getName(), null,
							GrFcmDialog.this, GRHttpUtilitySDK.getMainLoopHandler());
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Clearing the saved values too means a later masked submission can no longer fall back to
		// the stored ID.
		realNameEdit.setText("");
		idCardEdit.setText("");
		realNameLocal = "";
		idCardLocal = "";
		super.dismiss();
	}

	/**
	 * 实名认证接口回调
	 */
	@Override
	public void onGrRequestFinished(String flag, Object object) {

		// The progress dialog and the flag are reset first, so a null or malformed reply still
		// allows another attempt.
		CommonFunctionUtils.cancelDialog(progressDialog);

		isChanging = false;

		String result = (String) object;
		if (result == null) {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
			return;
		}

		try {
			JSONObject obj = new JSONObject(result);
			// A missing ret or status throws JSONException and ends in the network-error toast; a
			// ret other than 1 or -100 leaves the dialog open with no message.
			int ret = obj.getInt("ret");

			if (ret == 1) {
				int status = obj.getInt("status");

				// Maps the server status to the session's fcm string: 2 becomes "1", 1 becomes
				// "-1", and any other value becomes "0".
				if (status == 2) {
					GrBaseInfo.getInstance().getSessionObj(getActivity())
							.setFcm("1");
				} else if (status == 1) {
					GrBaseInfo.getInstance().getSessionObj(getActivity())
							.setFcm("-1");
				} else {
					GrBaseInfo.getInstance().getSessionObj(getActivity())
							.setFcm("0");
				}
				GrHomeDialog.getInstance(getActivity()).setFcmStuta();

				// The message carries the raw status, not the mapped string; e.g. status 2 arrives
				// as arg1 2.
				if (handler != null) {
					Message msg = new Message();
					msg.what = Constants.HANDLER_PROVE_FCM_FORCE_CALLBACK;
					msg.arg1 = status;
					handler.sendMessage(msg);
				}

				// On success the dialog closes whatever its type.
				dismiss();
			} else if (ret == -100) {
				ToastUtils.toastShow(getActivity(), obj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
		}
	}

	@Override
	public void show() {
		super.show();
		// Behavior code 28 is reported after the base show.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 28);
	}

	@Override
	public void onTouchOutside() {
		dialogHide();
	}
	
	private void dialogHide() {
		// Closes an open keyboard first; the type rule is applied only when no keyboard is showing
		// on either field.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(),
				idCardEdit) || Util.checkInputMethodVisible(getActivity(),
						realNameEdit);

		Log.i("isOpen : " + isOpen);

		if (isOpen) {
			Util.hideSoftInputForDialogFragment(idCardEdit,
					getActivity());
		} else {
			if (type == 0) {
				dismiss();
			} else if (type == 1) {
				ToastUtils.toastShow(getActivity(),
						GrRUtil.getString(getActivity(),
								"gr_please_certification_now"));
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// The base back handling runs before dialogHide applies the keyboard and type rules.
		super.onBackPressed();
		dialogHide();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogHide();
		}

		return false;
	};
}
