/*
 * Shows a dialog for binding a phone number: the user requests a verification code, then enters it
 * to bind. Both requests go through toGetBinding, which guards with isChanging, shows a progress
 * dialog and calls GrLoginControl on the thread pool with this dialog as listener; the outcome
 * arrives in onGrRequestFinished. A successful binding either notifies the home dialog or, with
 * type 1, shows a gift-code dialog using gift data fetched through giftHandler. A static instance
 * is shared until the dialog leaves its window.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrBindingPhoneDialog extends GrSmallDialog {
	private static final String TAG = "GrBindingPhoneDialogFragment";

	private ImageView backBtn, logo, closeBtn;
	private EditText phoneEdit, codeEdit;
	private Button phoneBtn, codeBtn;
	/**
	 * Shared by both getInstance overloads: once set, later calls return it unchanged and ignore
	 * the activity and type given; onDetachedFromWindow clears it.
	 */
	private static GrBindingPhoneDialog instance;
	/**
	 * Set while a request is running, so further taps do nothing until onGrRequestFinished resets
	 * it.
	 */
	private boolean isChanging = false;
	private Dialog progressdialog = null;
	private GrListeners.OnBindPhoneSucListener onBindPhoneSucListener;
	/**
	 * 0 means a binding success notifies the home dialog; 1 turns on the gift tips and leads to
	 * the gift-code dialog.
	 */
	private int type = 0;
	private TextView tipsTv;
	private ImageView iconIv;
	private GiftFragmentJBean giftFragmentJBean;
	private GiftFragmentJBean.GiftDatas giftDatas;
	/**
	 * Set when binding succeeds before giftDatas has arrived, so the gift handler opens the
	 * gift-code dialog once the data comes in.
	 */
	private boolean giftReload = false;

	public GrBindingPhoneDialog(Activity activity) {
		super(activity);
	}

	public static GrBindingPhoneDialog getInstance(Activity activity) {
		if (instance == null) {
			instance = new GrBindingPhoneDialog(activity);
		}
		return instance;
	}

	public GrBindingPhoneDialog(Activity activity, int type) {
		super(activity);
		this.type = type;
	}

	public static GrBindingPhoneDialog getInstance(Activity activity, int type) {
		if (instance == null) {
			instance = new GrBindingPhoneDialog(activity, type);
		}
		return instance;
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GrR.layout.gr_bindingphone, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
		closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		phoneEdit = (EditText) view.findViewById(GrR.id.gr_bindingphone_phone_edit);
		codeEdit = (EditText) view.findViewById(GrR.id.gr_bindingphone_code_edit);
		phoneBtn = (Button) view.findViewById(GrR.id.gr_bindingphone_phone_Btn);
		codeBtn = (Button) view.findViewById(GrR.id.gr_bindingphone_code_btn);
		tipsTv = (TextView) view.findViewById(GrR.id.gr_bindingphone_gift_tips);
		iconIv = (ImageView) view.findViewById(GrR.id.gr_bindingphone_gift_icon);
		// 输入框使用硬件层渲染
		phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		phoneBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);

		closeBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
		// Gift tips and the gift fetch happen only when the metadata flag is on and type is 1; the
		// format arguments wrap two parts of the text in red font tags and add a line break after
		// the first.
		if (ImageUtils.getStringKeyForBoolValue(getActivity(), "GAME_BIND_PHONE_GIFT_RULE") && type == 1){
			getBindPhoneGift();
			tipsTv.setVisibility(View.VISIBLE);
			iconIv.setVisibility(View.VISIBLE);
			String tips = getActivity().getResources().getString(GrRUtil.getString(getActivity(), "gr_bind_phone_gift_tips_text"));
			tips = String.format(tips, "<font color=#C81E27>", "</font><br>", "<font color=#C81E27>", "</font>");
			tipsTv.setText(Html.fromHtml(tips));
		}

	}

	/**
	 * Counts 60 s in 1 s ticks; a tick with 59400 ms left shows 59 because of integer division.
	 * onFinish re-enables the code button.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			phoneBtn.setText((millisUntilFinished / 1000) + "秒后重试");
		}

		@Override
		public void onFinish() {

			phoneBtn.setEnabled(true);
			phoneBtn.setText("获取验证码");
		}
	};

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		} else if (v == phoneBtn) {
			// 验证码
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 25);
			String phoneNumber = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastUtils.toastShow(getActivity(), "请输入手机号码");
				return;
			} else if (!PhoneFormatCheckUtils.isPhoneLegal(phoneNumber)) {
				ToastUtils.toastShow(getActivity(), "手机号码格式错误");
				return;
			}
			// The countdown starts and the button is disabled before the request; a failed code
			// request undoes both in onGrRequestFinished.
			timer.start();
			phoneBtn.setEnabled(false);
			toGetBinding(getActivity(), phoneNumber, 1);

		} else if (v == codeBtn) {
			// 绑定
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 26);
			String codeNumber = codeEdit.getText().toString().trim();
			String phoneNumber = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastUtils.toastShow(getActivity(), "请输入手机号码");
				return;
			} else if (!PhoneFormatCheckUtils.isPhoneLegal(phoneNumber)) {
				ToastUtils.toastShow(getActivity(), "手机号码格式错误");
				return;
			}
			if (TextUtils.isEmpty(codeNumber)) {
				ToastUtils.toastShow(getActivity(), "请输入验证码");
				return;
			}
			// For binding, the code entered is what goes out as the phoneNumber argument, with
			// request kind 2; the phone number is only checked here.
			toGetBinding(getActivity(), codeNumber, 2);

		}
	}

	private void toGetBinding(final Context context, final String phoneNumber, final int type) {
		// The type parameter is the request kind, 1 for a code and 2 for binding, and shadows the
		// type field; it is passed on as a string. The call runs on the thread pool with this
		// dialog as the listener.
		if (isChanging) {
			return;
		}
		isChanging = true;

		progressdialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
				getActivity().getString(GrR.string.gr_progress_wait));
		progressdialog.show();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				if (type == 1) {
					GrLoginControl.getInstance().startGetBindingCode(context, phoneNumber, type + "",
							GrBindingPhoneDialog.this);
				} else {
					GrLoginControl.getInstance().startGetBinding(context, phoneNumber, type + "",
							GrBindingPhoneDialog.this);
				}

			}

		});

	}

	private WeakHandler giftHandler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// An error message is ignored. For gift data, every entry with is_bp 1 overwrites
			// giftDatas, so the last such entry wins; if giftReload is set, the first match also
			// opens the gift-code dialog and clears the flag.
			switch (msg.what) {
				case Constants.HANDLER_ERROR:
					break;

				case Constants.HANDLER_GIFT:
					giftFragmentJBean = (GiftFragmentJBean) msg.obj;
					for (GiftFragmentJBean.GiftDatas datas : giftFragmentJBean.getData()){
						if (datas != null){
							if (datas.getIs_bp() == 1){
								giftDatas = datas;
								if (giftReload){
									new GrGetGiftCodeDialog(getActivity(), giftDatas, giftHandler).show();
									giftReload = false;
								}
							}
						}

					}
					break;
			}
			return false;
		}
	});

	@Override
	public void dismiss() {
		// Clearing both fields means a reused instance opens empty.
		phoneEdit.setText("");
		codeEdit.setText("");
		super.dismiss();
	}

	@Override
	public void onGrRequestFinished(String flag, Object object) {
		// The progress dialog and the isChanging guard are released first so that every outcome,
		// including a null result, allows a new request.
		CommonFunctionUtils.cancelDialog(progressdialog);
		isChanging = false;
		CommenHttpResult obj = (CommenHttpResult) object;
		if (obj == null) {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
			return;
		}
		if (obj.getRet() == 1) {
			
			// Flag "1" is taken as the code-request result; any other flag is handled as a binding
			// result.
			if (flag.equals("1")) {
                ToastUtils.toastShow(getActivity(), "验证码已发送");
			} else {

                ToastUtils.toastShow(getActivity(), "绑定成功");
                GrAPI.getInstance().grSetBindPhone(getActivity(), "1");
				// With type 0 the home dialog is notified on the UI thread and this dialog closes;
				// otherwise the gift-code dialog opens, or, when gift data has not arrived yet, it
				// is fetched again and giftReload lets the handler open it later.
				if (this.type == 0) {
					onBindPhoneSucListener = GrHomeDialog.getInstance(getActivity());
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

						onBindPhoneSucListener.onBindPhoneSucListener();
						if (instance != null) {
							instance.dismiss();

						}
					}
				});
				}else {
					if (giftDatas == null){
						giftReload = true;
						getBindPhoneGift();
						instance.dismiss();
						return;
					}
					if (instance != null && giftDatas != null){
						new GrGetGiftCodeDialog(getActivity(), giftDatas, giftHandler).show();
						instance.dismiss();
					}
				}


			}

		} else {

			// A failed code request stops the countdown and restores the button so the user can
			// ask again; the server message, when present, is shown for either kind.
			if (flag.equals("1")) {
                timer.cancel();
                phoneBtn.setEnabled(true);
                phoneBtn.setText("获取验证码");
			}
			if (obj.getMsg() != null) {
                ToastUtils.toastShow(getActivity(), obj.getMsg());
            }

		}

	}

	private void getBindPhoneGift(){
		// Results come back to giftHandler as HANDLER_GIFT with the data in msg.obj, or as
		// HANDLER_ERROR.
		SystemService.getInstance().getGiftData(getActivity() , GrBaseInfo.getInstance() , Util.getDeviceParams(getActivity()),giftHandler ,
				Constants.HANDLER_GIFT , Constants.HANDLER_ERROR);
	}

	@Override
	public void show() {
		super.show();
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 24);
	}
	@Override
	public void onTouchOutside() {
		// An outside touch with the keyboard open only hides the keyboard; the dialog closes only
		// when the keyboard is already hidden.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(), phoneEdit);
		Log.i("isOpen : " + isOpen);
		if (isOpen){
			Util.hideSoftInputForDialogFragment(phoneEdit, getActivity());
		} else {
			dismiss();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Clears the shared instance so the next getInstance builds a new dialog with the activity
		// and type then given.
		instance = null;
		super.onDetachedFromWindow();
	}
}
