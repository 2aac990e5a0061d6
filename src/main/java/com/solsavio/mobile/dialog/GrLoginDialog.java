/*
 * Shows the account login dialog: it pre-fills credentials, lets the user pick a saved login from
 * a dropdown, checks the input and starts a background login, then turns the result message into a
 * platform return code. When no saved logins exist, it asks for a generated account in the
 * background and fills it in when the reply arrives. After a successful generated-account reply,
 * it also saves a snapshot of the dialog and reports the registration. A static instance and a
 * static history list are shared with outside code through getInstance, setList and the text
 * setters. A login in flight blocks further clicks until the handler answers.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.RegInfo;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.util.List;

public class GrLoginDialog extends GrSmallDialog {
	private static final String TAG = "GrLoginDialog";
	private EditText accountEdit;
	private EditText pwdEdit;
	private TextView loginBtn;
	/**
	 * Tells the login request whether the password was typed rather than left as pre-filled;
	 * onClick recomputes it by comparing against currPwd.
	 */
	private boolean isInput = false;
	private TextView registerBtn;
	/**
	 * Set by the constructor and cleared in dismiss and onDetachedFromWindow, so getInstance
	 * builds a fresh dialog after the old one closes.
	 */
	private static GrLoginDialog instance;
	private String accountEditText;
	private String pwdEditText;
	private ImageView imageRemote;
	/**
	 * Saved login entries shared by every instance; when it is null or empty, the dropdown does
	 * nothing and updata requests a generated account.
	 */
	private static List<LoginInfo> loginInfoList;
	/**
	 * True from the moment a valid login is sent until the handler gets any result; while true,
	 * onClick ignores every view.
	 */
	private boolean isLogining = false;
	private PopupWindow pop;
	private ImageView loginMore;
	/**
	 * Tracks whether the history popup is on screen, because clickLoginMore toggles the same
	 * PopupWindow instead of asking it.
	 */
	private boolean isShow = false;
	private LoginHistoryAdapter loginHistoryAdapter;
	private ListView listView;
	private LinearLayout accountLayout;
	private ImageView backBtn;
	private TextView forgetPwd;
	private View loginProgress;
	private ImageView deleteAccount;
	private ImageView deletePwd;
	/**
	 * Password as last filled in by code (pre-fill or history pick); a login whose password still
	 * equals it is sent with isInput false.
	 */
	private String currPwd = "";
	private CheckBox showPwd;
	private FastRegResult fastResult;
	private boolean isAccountHasFocus = false;
	private Dialog progressDialog=null;
	private String battery = "";
	private ImageView logo;
	private TextView loginAgreement;
	/**
	 * Read from stored preferences in updata; together with the logged-in flag, it decides whether
	 * the agreement checkbox starts unchecked.
	 */
	private boolean isAgreeModel=false;
	/**
	 * Registering this as the static instance means a dialog built directly still becomes the one
	 * getInstance returns.
	 */
	public GrLoginDialog(Activity activity) {
		super(activity);
		instance = this;
	}

	/**
	 * Returns the open dialog if there is one; the activity argument is used only when a new
	 * dialog must be built.
	 */
	public static GrLoginDialog getInstance(Activity activity) {
		if (instance == null) {
			instance = new GrLoginDialog(activity);
		}
		return instance;
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GrR.layout.gr_login, null);
		Log.i(TAG, "onCreate");
		return view;
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		backBtn.setVisibility(View.GONE);
		logo = (ImageView)view.findViewById(GrR.id.gr_dialog_title_bar_button);

		accountEdit = (EditText) view
				.findViewById(GrR.id.gr_account_login_account);
		pwdEdit = (EditText) view
				.findViewById(GrR.id.gr_account_login_password);
		accountEdit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		pwdEdit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		loginBtn = (TextView) view.findViewById(GrR.id.gr_account_login_log);
		loginBtn.setOnClickListener(this);
		registerBtn = (TextView) view.findViewById(GrR.id.gr_account_login_reg);
		registerBtn.setOnClickListener(this);

		loginMore = (ImageView) view.findViewById(GrR.id.gr_account_login_more);
		loginMore.setOnClickListener(this);

		forgetPwd = (TextView) view.findViewById(GrR.id.gr_login_forget_password);
		forgetPwd.setOnClickListener(this);
		accountLayout = (LinearLayout) view.findViewById(GrR.id.gr_account_layout);

		imageRemote = (ImageView) view.findViewById(GrR.id.gr_login_remote);
		loginProgress = view.findViewById(GrR.id.gr_login_progress);
		loginProgress.setOnClickListener(this);
		loginProgress.setVisibility(View.GONE);
		loginProgress.setOnClickListener(this);

		deleteAccount = (ImageView) view
				.findViewById(GrR.id.gr_login_del_account);
		deleteAccount.setOnClickListener(this);
		deletePwd = (ImageView) view.findViewById(GrR.id.gr_login_del_password);
		deletePwd.setOnClickListener(this);

		loginAgreement = (TextView) view.findViewById(GrR.id.gr_tv_login_agreement);

		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the back key's release is consumed and exits through GrAPI; the press event
				// returns false, so the back key never just closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					GrAPI.getInstance().grExit(getActivity());
					return true;
				}
				return false;
			}
		});
		setLoginAgreementText();
	}
	/**
	 * Makes two parts of the agreement sentence tappable, each opening the agreement dialog with
	 * type 1 or 2.
	 */
	private void setLoginAgreementText(){
		SpannableStringBuilder spannableString=new SpannableStringBuilder();
		// The sentence reads "read and agree to the user agreement and privacy agreement"; the
		// span offsets below index into this exact text.
		spannableString.append("阅读并同意用户协议和隐私协议");
		ClickableSpan userAgreementClick = new ClickableSpan() {
			@Override
			public void onClick(View v) {
				new GrRegisterAgreementDialog(getActivity(),1,null).show();
			}
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#C81E28"));
			}
		};
		// Offsets 5 to 9 cover the four characters of the user-agreement phrase (end is
		// exclusive), so editing the sentence means recounting these numbers.
		spannableString.setSpan(userAgreementClick,5,9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		ClickableSpan privacyClick = new ClickableSpan() {
			@Override
			public void onClick(View v) {
				new GrRegisterAgreementDialog(getActivity(),2,null).show();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#C81E28"));
			}
		};
		// Offsets 10 to 14 cover the four characters of the privacy-agreement phrase at the end of
		// the sentence.
		spannableString.setSpan(privacyClick,10, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		loginAgreement.setText(spannableString);
		// Without LinkMovementMethod, the TextView does not pass taps to ClickableSpan, so neither
		// agreement would open.
		loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
	}
	@Override
	protected void updata(View view) {
		//判断LOGO是否显示
		if(Util.getIntFromMateData(getActivity(),"SOLSAVIO_LOGO_SHOW")==1){
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}

		// Applies whatever setAccountText and setPasswordText stored before the views existed.
		accountEdit.setText(accountEditText);

		pwdEdit.setText(pwdEditText);
		// Taking the baseline after pre-fill means an untouched pre-filled password counts as not
		// typed at login.
		currPwd = pwdEdit.getText().toString();
		// The clear buttons appear only while their field is focused and non-empty; any focus
		// change also closes the history popup.
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = accountEdit.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (str != null && !str.equals("")) {
						deleteAccount.setVisibility(View.VISIBLE);
					}
					isAccountHasFocus = true;
				} else {
					deleteAccount.setVisibility(View.GONE);
					isAccountHasFocus = false;
				}
			}
		});
		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = pwdEdit.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (str != null && !str.equals("")) {
						deletePwd.setVisibility(View.VISIBLE);
					}
				} else {
					deletePwd.setVisibility(View.GONE);
				}
			}
		});
		// With no history, the password field uses a visible-password input type so the generated
		// password can be read, and a generated account is requested.
		if (null == loginInfoList || loginInfoList.size() < 1) {
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			getRandomAccount(getActivity());
		}
		showPwd = (CheckBox) view.findViewById(GrR.id.gr_cbox_showpwd);
		// Stored as text because startLoginThread takes the value as a string.
		battery=ImageUtils.getIntKeyForValue(getActivity(),"solsavio_phone_battery")+"";
		isAgreeModel=ImageUtils.getStringKeyForBoolValue(getActivity(),"REGISTER_PROTOCOL_STATE");
		boolean isLogined=ImageUtils.getStringKeyForBoolValue(getActivity(),"solsavio_is_logined");
		// The agreement checkbox starts unchecked only when the agreement setting is on and no
		// earlier login is recorded.
		if (isAgreeModel&&!isLogined) showPwd.setChecked(false);
	}

	/**
	 * Replaces the shared history; an adapter that already exists reads the new list on its next
	 * redraw.
	 */
	public static void setList(List<LoginInfo> list){
		loginInfoList = list;
	}

	@Override
	public void onClick(View v) {
		if (isLogining) {// 如果已经请求登录的情况下，不需要重复点击
			return;
		}
		if (v == loginBtn) {// 登录按钮
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 9);
			// The checkbox acts as the agreement consent; logging in without it only shows a
			// toast.
			if (!showPwd.isChecked()) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_user_agreement_right"));
				return;
			}
			// Set before validation so a second tap cannot send twice, and reset right away when
			// validation fails.
			isLogining = true;
			String account = accountEdit.getText().toString();
			String password = pwdEdit.getText().toString();
			closePopWindow();
			// Example: the history fills "abc123" and the user logs in unchanged, so isInput is
			// false; after any edit, isInput is true.
			if (currPwd.equals(password)) {
				isInput = false;
			} else {
				isInput = true;
			}
			if (checkLoginInputText(account, password)) {
				loginProgress.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						GrR.anim.gr_login_anim);
				LinearInterpolator lir = new LinearInterpolator();
				anim.setInterpolator(lir);
				imageRemote.startAnimation(anim);
				// The handler is attached before the thread starts so the result message has a
				// receiver; the handler detaches itself after one result.
				GrLoginControl.getInstance().setHandler(handler)
						.startLoginThread(getActivity(), account, password, isInput,battery);
			} else {
				isLogining = false;
			}
		} else if (v == registerBtn) {
			new GrRegisterDialog(getActivity()).show();
		} else if (v == loginProgress) {
			imageRemote.clearAnimation();
			loginProgress.setVisibility(View.GONE);
		} else if (v == loginMore) {
			clickLoginMore();
		} else if (v == forgetPwd) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 11);

			new GrForgetPwdDialog(getActivity()).show();
		} else if (v == deleteAccount) {
			accountEdit.setText("");
			pwdEdit.setText("");
			deleteAccount.setVisibility(View.GONE);
		} else if (v == deletePwd) {
			pwdEdit.setText("");
			deletePwd.setVisibility(View.GONE);
		} else {
			Log.i(TAG, "onClick default");
		}
	}


	/**
	 * The first tap builds the popup and shows it; later taps toggle the same popup until
	 * closePopWindow drops it.
	 */
	private void clickLoginMore() {
		if (null == loginInfoList || loginInfoList.size() < 1) {
			return;
		}
		if (pop == null) {
			if (null == loginHistoryAdapter) {
				loginHistoryAdapter = new LoginHistoryAdapter();
				listView = new ListView(getActivity());
				listView.setAdapter(loginHistoryAdapter);
			}
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Five or more entries cap the list at 100dp so it scrolls; four or fewer wrap their
			// content.
			if (loginInfoList.size() > 4) {
				height = (int) Util.DensityUtil.dip2px(getActivity(), 100);
			}
			// The width is read from the account row when the popup is built, so it matches that
			// row's width at that moment.
			pop = new PopupWindow(listView, +accountLayout.getWidth(), height);
			pop.setFocusable(true);
			pop.showAsDropDown(accountLayout);
			isShow = true;
		} else if (isShow) {
			pop.dismiss();
			isShow = false;
		} else if (!isShow) {
			pop.showAsDropDown(accountLayout);
			isShow = true;
		}
	}

	/**
	 * Example: account "abc" fails on length 3, and "abcd" with password "12345" fails on the
	 * password; each failure shows its own toast.
	 */
	public boolean checkLoginInputText(String account, String password) {
		if (account == null || account.length() < 4) {
			ToastUtils.toastShow(getActivity(), (GrR.string.gr_grAcount_check));
			return false;
		}
		if (password == null || password.length() < 6) {
			ToastUtils.toastShow(getActivity(),(GrR.string.gr_password_null));
			return false;
		}
		return true;
	}

	/**
	 * A null value is ignored; otherwise the value is stored for updata and also written into the
	 * field if it already exists.
	 */
	public void setAccountText(String account) {
		if (account == null) {
			return;
		}

		accountEditText = account;
		if (accountEdit != null)
			accountEdit.setText(accountEditText);
	}

	public void setPasswordText(String password) {
		if (password == null) {
			return;
		}

		pwdEditText = password;
		if (pwdEdit != null) {
			pwdEdit.setText(pwdEditText);
		}
	}

	public void setIsInput(boolean isInput) {
		this.isInput = isInput;
	}

	/**
	 * Receives exactly one result per login from GrLoginControl, then maps it to a GRReturnCode
	 * for the platform listener.
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int result = 1;
			LoginReturn loginReturn = null;
			switch (msg.what) {
			case NetReturnCode.LOGIN_SUCCESS:// 登录成功
				// On success, this dialog and every other login dialog held by GrLoginControl are
				// closed before the result is forwarded.
				GrLoginDialog.this.dismiss();
				GrLoginControl.clearAllDialog();
				result = GRReturnCode.GR_COM_PLATFORM_SUCCESS;
				loginProgress.setVisibility(View.GONE);
				//如果绑定手机领取礼包已开启
				boolean giftRule =
						ImageUtils.getStringKeyForBoolValue(getActivity(),
								"GAME_BIND_PHONE_GIFT_RULE");
				// When the bind-phone gift rule is on and the session's bind flag is not "1", the
				// gift tips dialog follows the login.
				if (giftRule) {
					if (!GrBaseInfo.getInstance().getSessionObj(getActivity()).getBindPhone().equals("1")) {
						GrBindPhoneGiftTipsDialog.getInstance(getActivity()).show();
					}
				}
				break;
			case NetReturnCode.NET_RETURN_NET_ERROR://登录失败，网络
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_NETWORK_FAIL;
				break;
			// Shows the server's message when present; otherwise it shows the error code.
			case NetReturnCode.NET_RETURN_SERVER_MSG:// 错误码状态
				loginReturn = (LoginReturn) msg.obj;
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				if(loginReturn != null) {
					if(loginReturn.getMsg() != null){
						ToastUtils.toastShow(getActivity(), loginReturn.getMsg());
					} else {
						ToastUtils.toastShow(getActivity(), "错误码 : " + loginReturn.getError());
					}
				}
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_SERVER_MSG;
				loginReturn = null;
				break;
			case NetReturnCode.LOGIN_ERROR_PARAM://错误参数
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), GrR.string.gr_error_parameters);
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
				break;
			case NetReturnCode.LOGIN_ERROR_FORMAT://表单错误
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), GrR.string.gr_input_form_error);
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
				break;
			// Any other code is still reported as a login failure, so the listener always gets
			// exactly one result.
			default:
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
				break;
			}
			// Runs for every outcome, unblocking onClick and detaching the handler before the
			// result code goes out.
			isLogining = false;
			GrLoginControl.getInstance().setHandler(null);
			if (SolsaVioCallBackListener.onLoginProcessListener != null)
				SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(result);
			return false;
		}
	});

	/**
	 * Lists the shared history entries; each row shows an account and sets both fields when
	 * tapped.
	 */
	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public LoginHistoryAdapter() {
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.i(TAG, "loginInfoList size:" + loginInfoList.size());
		}

		@Override
		public int getCount() {
			return loginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			Log.i(TAG, "getView position:" + position);
			// The name and password are captured per row so the click listener fills the entry it
			// was built for, even when the row view is reused.
			final String name = loginInfoList.get(position).getU();
			final String password=loginInfoList.get(position).getP();
			if (convertView == null) {
				convertView = inflater.inflate(
						GrR.layout.gr_login_history_popup, null);
				holder = new Holder();
				holder.view = (TextView) convertView
						.findViewById(GrR.id.gr_history_account);
				holder.image = (ImageView) convertView
						.findViewById(GrR.id.gr_account_is_select);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (null != holder) {
				convertView.setId(position);
				holder.setId(position);
				holder.view.setText(name);

				// The check mark shows only on the entry whose name matches the current account
				// text.
				if (name.equals(accountEdit.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else{
					holder.image.setVisibility(View.GONE);
				}

				// A tap sets currPwd to the picked password, so the next login counts it as not
				// typed, and redraws the list to move the check mark.
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						accountEdit.setText(name);
						pwdEdit.setText(password);
						currPwd = password;
						isShow = false;
						loginHistoryAdapter.notifyDataSetChanged();
					}
				});

			}
			return convertView;
		}

		class Holder {
			TextView view;
			ImageView image;

			void setId(int position) {
				view.setId(position);
				image.setId(position);
			}
		}
	}

	@Override
	public void dismiss() {
		// Cleared before closing so getInstance never returns a dismissed dialog.
		instance = null;
		super.dismiss();
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 4);
	}

	@Override
	public void onDetachedFromWindow() {
		instance = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void show() {
		super.show();
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 3);
	}

	/**
	 * A tap outside the dialog does not close it; it only hides the keyboard when either field has
	 * it open.
	 */
	@Override
	public void onTouchOutside() {
		//判断键盘是否打开
		boolean isOpen = Util.checkInputMethodVisible(getActivity(),accountEdit) ||
				Util.checkInputMethodVisible(getActivity(),pwdEdit);
		//如果打开了，则关闭键盘
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
		}
	}

	/**
	 * Drops the popup itself, so the next clickLoginMore builds a new one with the current row
	 * width.
	 */
	private void closePopWindow() {
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}
	}

	/**
	 * 获取随机账号
	 */
	private void getRandomAccount(final Context context) {
		// Runs the request on the shared thread pool with this dialog as the listener, so the
		// reply arrives through onGrRequestFinished.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 5);
		Log.i("execute random account");
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				GrLoginControl.getInstance().getRandomAccount(context,
						FastRegResult.class.getName(), GrLoginDialog.this);
			}
		});
	}

	private void exitLogin() {
		if (SolsaVioCallBackListener.onLoginProcessListener != null)
			SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(GRReturnCode.GR_COM_PLATFORM_ERROR_CANCELL);
	}

	/**
	 * Forwards the code and registration info in one message only when a register listener is set.
	 */
	private void callRegisterListener(int code, RegInfo regInfo) {
		if (SolsaVioCallBackListener.registerListener != null) {
			Message msg = new Message();
			msg.obj = regInfo;
			msg.what = code;
			SolsaVioCallBackListener.registerListener.sendMessage(msg);
		}
	}

	/**
	 * Handles the generated-account reply: null means a network error, and a non-empty name fills
	 * both fields and reports a registration.
	 */
	@Override
	public void onGrRequestFinished(String flag, Object object) {
		Log.i("enter fast req");
		FastRegResult result = (FastRegResult) object;
		if(result == null){
			ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(),
					"gr_network_error"));
		} else {
			Log.i("fast req result not null, isAccountHasFocus is "+isAccountHasFocus);
			// A reply whose name is empty changes nothing and shows nothing.
			if(result != null && !TextUtils.isEmpty(result.getUname())){
				Log.i("uname = "+result.getUname());
				fastResult = result;
				if(accountEdit != null){
					accountEdit.setText(result.getUname());
					Log.i("account not null");
				}

				if(pwdEdit != null){
					pwdEdit.setText(result.getPwd());
					Log.i("wdp not null");
				}
				// The snapshot and report need both fields non-empty after filling, so a missing
				// view or empty password skips them.
				if(fastResult != null && fastResult.getUname() != null) {
					//保存账号截图并回调注册结果
					if (accountEdit != null && pwdEdit != null && accountEdit.getText().toString()!=null &&
							pwdEdit.getText().toString()!=null &&
							!accountEdit.getText().toString().equals("") && !pwdEdit.getText().toString().equals(""))
					{
						String userName = accountEdit.getText().toString().trim();
						String password = pwdEdit.getText().toString().trim();
						// The snapshot is taken after the fields are filled, so the saved image
						// shows the new account and password.
						ScreenUtils.saveBitmap(getActivity(),  ScreenUtils.snapShotDialog(getActivity(), this));
						ToastUtils.toastShow(getActivity(),
								GrRUtil.getString(getActivity(),
										"gr_save_account_to_phone"));
						// Both the publish call and the register listener receive the MD5 of the
						// trimmed password, never the plain text.
						SolsavioIM.getInstance().publishRegister(userName,MD5.getMD5String(password),"log",1);
						RegInfo info = new RegInfo();
						info.setU(userName);
						info.setP(MD5.getMD5String(password));
						callRegisterListener(GRReturnCode.GR_COM_PLATFORM_SUCCESS, info);
					}
				}else{
					ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_no_account_obtained"));
				}

			}
		}
	}

}
