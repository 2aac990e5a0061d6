/*
 * Password recovery in two steps: the user enters an account and a phone number to request a code,
 * then submits the code, and a successful check opens the set-password dialog. Both steps validate
 * input and then call toFindPwd, which runs the request on a thread pool through GrLoginControl
 * with this dialog as the callback. onGrRequestFinished takes the result, closes the progress
 * dialog and clears the isChanging guard. A 60-second countdown on the code button limits repeat
 * requests and is reset when sending fails.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.solsavio.mobile.GrSetPwdControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 找回密码
 *
 */
public class GrForgetPwdDialog extends GrSmallDialog implements GrListeners.OnChangePwdUsePhoneListener {

    private static final String TAG = "GrForgetPwdDialog";

    public GrForgetPwdDialog(Activity activity) {
        super(activity);
        // getInstance returns only what is stored here. It gives null until a dialog has been
        // built, and after that the most recently built one, whatever activity is passed.
        instance = this;
    }

    private Dialog progressDialog = null;
    private ImageView logo;
    private ImageView backBtn;
    private ImageView onlineServiceBtn;
    private Button confirmBtn;
    private TextView phoneBtn;
    private EditText accountEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * True while a request is in flight; toFindPwd drops new requests until onGrRequestFinished
     * resets it.
     */
    private boolean isChanging = false;
    /**
     * Account from the last validated click, kept so that a successful check can hand it to the
     * set-password dialog.
     */
    private String userAccount;

    private static GrForgetPwdDialog instance = null;

    public static GrForgetPwdDialog getInstance(Activity activity) {

        return instance;
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        View view = inflater.inflate(GrR.layout.gr_forgetpwd, null);
        Log.i(TAG, "onCreate");
        return view;
    }

    @Override
    protected void initView(View view) {
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        onlineServiceBtn = (ImageView) view.findViewById(GrR.id.gr_online_service_forgetpwd);
        accountEdit = (EditText) view.findViewById(GrR.id.gr_forgetpwd_account_dialog);
        phoneEdit = (EditText) view.findViewById(GrR.id.gr_forgetpwd_phone_dialog);
        codeEdit = (EditText) view.findViewById(GrR.id.gr_code_forgetpwd_dialog);

        accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        phoneBtn = (TextView) view.findViewById(GrR.id.gr_getcode_forgetpwd_dialog);
        confirmBtn = (Button) view.findViewById(GrR.id.gr_account_forgetpwd_log_dialog);
        onlineServiceBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Outside touches do not cancel the dialog through the framework; onTouchOutside decides
        // what such a touch does.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void updata(View view) {
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
    }

    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining time, e.g. 59500 ms shows "59秒后重试".
            phoneBtn.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            // After the full 60 seconds the button is usable again with its original label.
            phoneBtn.setEnabled(true);
            phoneBtn.setText("获取验证码");
        }
    };

    @Override
    public void onClick(View v) {

        if (v == onlineServiceBtn) {
            new GrOnlineServiceDialog(getActivity(), 0).show();
        }
        if (v == backBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }
        // The first rule that fails shows its toast and returns, so a 5-character account is
        // rejected before the phone is checked. The trimmed account must be 6 to 18 characters
        // inclusive.
        if (v == phoneBtn) {
            String phone = phoneEdit.getText().toString().trim();
            userAccount = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getActivity(), "用户名不能为空");
                return;
            } else if ((userAccount + "").length() < 6) {
                ToastUtils.toastShow(getActivity(), "用户名不能小于6个字符");
                return;
            } else if ((userAccount + "").length() > 18) {
                ToastUtils.toastShow(getActivity(), "用户名不能大于18个字符");
                return;
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码不能为空");
                return;
            } else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                return;
            }
            // The countdown and the disabled state start before the request is sent; a failed send
            // restores the button in onGrRequestFinished.
            timer.start();
            phoneBtn.setEnabled(false);
            // An empty code with type 1 is the send-code request.
            toFindPwd(userAccount, phone, "", 1);
        }
        if (v == confirmBtn) {
            // Behavior code 12 is reported on every tap, before validation, so taps that fail the
            // checks are counted too.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 12);
            String code = codeEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            userAccount = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getActivity(), "用户名不能为空");
                return;
            } else if ((userAccount + "").length() < 6) {
                ToastUtils.toastShow(getActivity(), "用户名不能小于6个字符");
                return;
            } else if ((userAccount + "").length() > 18) {
                ToastUtils.toastShow(getActivity(), "用户名不能大于18个字符");
                return;
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码不能为空");
                return;
            } else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                return;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "验证码不能为空");
                return;
            }
            // Same checks as the send step plus a non-empty code; type 2 is the code-check
            // request.
            toFindPwd(userAccount, phone, code, 2);
        }
    }

    public boolean checkInput(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }

    private void toFindPwd(final String account, final String phone, final String code, final int type) {
        // Only one request at a time: a second tap while waiting is ignored without a message.
        if (isChanging) {
            return;
        }
        isChanging = true;
        progressDialog = new CustProgressDialog(getActivity(),
                GrR.style.gr_LoginDialog, getContext().getString(GrR.string.gr_progress_wait));
        progressDialog.show();
        // The network call runs off the UI thread; type is passed as a string, and this dialog is
        // the listener whose onGrRequestFinished receives the result.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {

                    GrLoginControl.getInstance().startFindPasswordCode(getContext(), account, phone, type + "",
                            GrForgetPwdDialog.this);
                } else {
                    GrLoginControl.getInstance().startPasswordCodeCheck(getContext(), account, phone, code, type + "",
                            GrForgetPwdDialog.this);
                }

            }
        });

    }

    @Override
    public void dismiss() {
        // The fields are cleared on every close, so a later show of the same object starts blank.
        accountEdit.setText("");
        phoneEdit.setText("");
        codeEdit.setText("");
        super.dismiss();
    }

    @Override
    public void onChangePwdUsePhoneListener() {
        if (instance != null) {
            // Stopping the countdown keeps it from updating the button after the dialog held in
            // instance is closed.
            timer.cancel();
            instance.dismiss();
        }
    }

    @Override
    public void onGrRequestFinished(String flag, Object object) {
        // The progress dialog and the guard are cleared first, so even a null result lets the user
        // send again.
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;
        CommenHttpResult result = (CommenHttpResult) object;
        if (result == null) {
            ToastUtils.toastShow(getContext(), GrR.string.gr_network_error);
            return;
        }
        // flag must be a decimal integer string, or parseInt throws; 1 means the send-code result,
        // and any other value means the code check.
        int type = Integer.parseInt(flag);
        if (result.getRet() == 1) {
            if (type == 1) {
                ToastUtils.toastShow(getContext(), "验证码已发送");
            } else {
                ToastUtils.toastShow(getContext(), "验证成功");
                GrSetPwdControl.createSetPwdDialog(getActivity(), this, userAccount).show();
            }

        } else {
            // A failed send stops the countdown and restores the button so the user can retry at
            // once; a failed code check leaves the countdown running.
            if (flag.equals("1")) {
                timer.cancel();
                phoneBtn.setEnabled(true);
                phoneBtn.setText("获取验证码");
            }
            ToastUtils.toastShow(getContext(), result.getMsg());
        }

    }

    @Override
    public void onTouchOutside() {
        // If the keyboard is open for any of the three fields, an outside touch only hides it; the
        // dialog closes only when no keyboard is showing.
        boolean isOpen = com.solsavio.statistics.util.Util.checkInputMethodVisible(getActivity(), accountEdit)
                || com.solsavio.statistics.util.Util.checkInputMethodVisible(getActivity(), phoneEdit)
                || com.solsavio.statistics.util.Util.checkInputMethodVisible(getActivity(), codeEdit);
        Log.i("isOpen : " + isOpen);
        if (isOpen) {
            com.solsavio.statistics.util.Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
        } else {
            dismiss();
        }
    }
}
