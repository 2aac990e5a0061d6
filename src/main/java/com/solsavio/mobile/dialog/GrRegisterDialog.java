/*
 * Shows an account registration form, filters and checks the account and password, and sends them
 * to the login controller on a pool thread, which reports back through onGrRequestFinished.
 * initView finds the views and sets the input filters, then updata wires the focus, checkbox and
 * key listeners. onClick routes taps either to clearing fields, to closing, or to the register
 * path. isRegistering and progressDialog are shared between toRegister and the result callback, so
 * a second tap is ignored until a result arrives. Results leave through callRegisterListener as a
 * Message to the static register handler, carrying a code and, on success, the account and hashed
 * password.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.sdk.net.model.RegInfo;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * Also serves as the agreement dialog's callback, so that accepting the terms can clear the
 * pending-confirmation mode.
 */
public class GrRegisterDialog extends GrSmallDialog implements
        GrRegisterAgreementDialog.AgreementCallback {

    private static final String TAG = "GrRegisterDialog";
    private ImageView gr_back_btn, gr_del_account_dialog, gr_del_password_dialog, mLogoTab;
    private EditText gr_password_dialog;
    private EditText mAccountEdit;
    private Button gr_log_dialog;
    private CheckBox cbAgreement;
    private TextView mAgreementBtn;
    /**
     * Mirrors the checkbox, and registration is refused with a toast while it is false. It starts
     * true and is changed only by the checkbox listener and by the protocol-state branch in
     * updata.
     */
    private boolean isAgreement = true;
    /**
     * Spinner shown while a request runs. On success it is replaced by the logging-in spinner
     * handed to the control center.
     */
    private Dialog progressDialog = null;
    /**
     * Guards against overlapping requests. It is set just before the worker task is queued, and
     * cleared when a result arrives or when any key event reaches the dialog.
     */
    private boolean isRegistering = false;
    private RelativeLayout mAgreementLayout;
    /**
     * When true, the next valid register tap opens the agreement dialog instead of sending a
     * request. It is loaded from the REGISTER_PROTOCOL_STATE preference and cleared by
     * callback(true).
     */
    private boolean isAgreeModel = false;

    public GrRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onStart() {
        // Passes 0.90 and 0.90 to the base class sizing and enables its outside-touch hook, which
        // ends in onTouchOutside.
        onStart(0.90, 0.90).setOnOutSideListener();
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow()
                .setWindowAnimations(
                        GrR.style.gr_dialogWindowAnim);
        View vi = inflater.inflate(GrR.layout.gr_register, null);
        Log.i(TAG, "onCreate");
        return vi;
    }

    @Override
    protected void initView(View layout) {
        mAgreementLayout = (RelativeLayout) layout.findViewById(GrR.id.gr_forget_password_layout);
        mLogoTab = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button);
        mAccountEdit = (EditText) layout.findViewById(GrR.id.gr_account_register_account_dialog);
        gr_password_dialog = (EditText) layout.findViewById(GrR.id.gr_account_register_password_dialog);
        mAccountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        gr_password_dialog.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Accounts are cut to 18 characters and may hold only ASCII letters, digits and
        // underscore. The filter drops any other typed or pasted character.
        mAccountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) ,new LoginFilter.UsernameFilterGeneric(){
            @Override
            public boolean isAllowed(char c) {
                if(("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_").indexOf(c)!=-1){
                    return true;
                }
                else{
                    return false;
                }
            }

        }});
        // Passwords share the 18-character limit but exclude the underscore, so only ASCII letters
        // and digits get through.
        gr_password_dialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) ,new LoginFilter.UsernameFilterGeneric(){
            @Override
            public boolean isAllowed(char c) {
                if(("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ").indexOf(c)!=-1){
                    return true;
                }
                else{
                    return false;
                }
            }

        }});
        cbAgreement = (CheckBox) layout.findViewById(GrR.id.gr_cbox_register_agreement);
        mAgreementBtn = (TextView) layout.findViewById(GrR.id.gr_tv_register_agreement);
        gr_del_account_dialog = (ImageView) layout.findViewById(GrR.id.gr_register_del_account_dialog);
        gr_del_account_dialog.setOnClickListener(this);
        gr_del_password_dialog = (ImageView) layout.findViewById(GrR.id.gr_register_del_password_dialog);
        gr_del_password_dialog.setOnClickListener(this);
        gr_back_btn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        gr_back_btn.setOnClickListener(this);
        gr_log_dialog = (Button) layout.findViewById(GrR.id.gr_account_register_log_dialog);
        gr_log_dialog.setOnClickListener(this);
        // Outside taps go to onTouchOutside instead of the framework cancel, so an open keyboard
        // can be closed first.
        setCanceledOnTouchOutside(false);
        setLoginAgreementText();
    }

    private void setLoginAgreementText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span offsets below index into this exact string. 5 to 9 covers the four characters
        // of the user agreement title, and 10 to 14 covers the privacy title, so changing the text
        // means recomputing them.
        builder.append("阅读并同意用户协议和隐私协议");
        ClickableSpan userAgreementClick = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                // Type 1 is opened from the user agreement span and type 2 from the privacy span,
                // both without a callback, so reading them never changes the checkbox or the
                // agreement mode.
                new GrRegisterAgreementDialog(getActivity(),1,null).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws both links in a fixed red without an underline.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }
        };
        builder.setSpan(userAgreementClick,5,9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan privacyClick = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                new GrRegisterAgreementDialog(getActivity(),2, null).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }
        };
        builder.setSpan(privacyClick,10,14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAgreementBtn.setText(builder);
        // Without LinkMovementMethod the spans would render but ignore taps.
        mAgreementBtn.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void updata(View view) {
        // The logo image is swapped only when the SOLSAVIO_LOGO_SHOW value read by Util is exactly
        // 1.
        int val = Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW");
        if(val == 1){
            mLogoTab.setImageResource(GrR.drawable.gr_login_logo_tab);
        }

        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = mAccountEdit.getText().toString();
                // The clear icon appears only when the field gains focus with non-empty text, and
                // hides when focus is lost. Typing after focus does not show it, since only focus
                // changes are watched.
                if (hasFocus) {
                    if (account == null || account.equals("")) {
                        return;
                    }
                    gr_del_account_dialog.setVisibility(View.VISIBLE);
                } else {
                    gr_del_account_dialog.setVisibility(View.GONE);
                }
            }
        });

        gr_password_dialog.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                String password = gr_password_dialog
                        .getText().toString();
                if (hasFocus) {
                    if (password == null || password.equals("")) {
                        return;
                    } else {
                        gr_del_password_dialog
                                .setVisibility(View.VISIBLE);
                    }
                } else {

                    gr_del_password_dialog
                            .setVisibility(View.GONE);
                }
            }
        });

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreement = isChecked;
            }
        });

        // With the protocol-state flag set, the box starts unchecked and isAgreement is false, so
        // the user must tick it before a register tap gets past onClick.
        isAgreeModel = ImageUtils.getStringKeyForBoolValue(getActivity(), "REGISTER_PROTOCOL_STATE");

        if(isAgreeModel){
            isAgreement = !isAgreeModel;
            cbAgreement.setChecked(isAgreement);
        }

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Any key event, not only back, drops the spinner and resets isRegistering, so a
                // new register tap is accepted again even while a request is still running.
                CommonFunctionUtils.cancelDialog(progressDialog);
                isRegistering = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back is acted on only at ACTION_UP, so one press reports cancellation
                        // once. Returning false leaves the event to default handling.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            exitRegister();
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the account also clears the password.
        if (v == gr_del_account_dialog) {
            mAccountEdit.setText("");
            gr_password_dialog.setText("");
            gr_del_account_dialog.setVisibility(View.GONE);
        }
        if(v == gr_del_password_dialog){
            gr_password_dialog.setText("");
            gr_del_password_dialog.setVisibility(View.GONE);
        }
        if(v == gr_back_btn){
            dismiss();
        }
        if (v == gr_log_dialog) {
            // Checks run in this order: agreement first, then the emptiness check, then the length
            // and in-flight checks inside toRegister.
            if(!isAgreement) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_user_agreement_right"));
                return;
            }
            if (checkInput(mAccountEdit.getText().toString().trim(),
                    gr_password_dialog.getText().toString().trim())) {

                    toRegister(getActivity(), mAccountEdit.getText()
                            .toString().trim(), gr_password_dialog.getText().toString().trim());

            }else{
                ToastUtils.toastShow(getActivity(), GrR.string.gr_error_input);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 2);
    }

    /**
     * Tests only emptiness of the already trimmed values. The six-character minimum is applied
     * later in toRegister.
     */
    public boolean checkInput(String name, String psw) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
            return false;
        }
        return true;
    }

    private void toRegister(final Context context, final String account, final String password) {

        // Drops repeat taps while a request is in flight.
        if (isRegistering) {
            return;
        }

        // For example, 'abc12' (5 characters) is rejected here and 'abc123' passes. The
        // 18-character cap comes from the input filters.
        if(account.length() < 6){
            ToastUtils.toastShow(getActivity(), "账号不能小于6个字符");
            return;
        }
        if(password.length() < 6){
            ToastUtils.toastShow(getActivity(), "密码不能小于6个字符");
            return;
        }
        // Shows the agreement dialog with this dialog as its callback and returns without
        // registering. The user must tap register again after accepting.
        if(isAgreeModel){
            new GrRegisterAgreementDialog(getActivity(),0,GrRegisterDialog.this).show();
            return;
        }
        isRegistering = true;

        progressDialog = new CustProgressDialog(getActivity(),
                GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_is_registering));
        progressDialog.show();

        // The network call runs on the shared pool, with RegisterModel named as the expected
        // result type. The result comes back through onGrRequestFinished.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrLoginControl.getInstance().startRegister(context,
                        account, password,
                        RegisterModel.class.getName(), GrRegisterDialog.this);
            }
        });
    }

    @Override
    public void dismiss() {
        mAccountEdit.setText("");
        gr_password_dialog.setText("");
        super.dismiss();
    }

    private void exitRegister() {
        // Back reports the cancel code with no data to the host's register handler.
        callRegisterListener(GRReturnCode.GR_COM_PLATFORM_ERROR_CANCELL, null);
    }

    private void callRegisterListener(int code, RegInfo data) {
        // If no handler is registered, the result is dropped without notice.
        if (SolsaVioCallBackListener.registerListener != null) {
            Message msg = new Message();
            msg.obj = data;
            msg.what = code;
            SolsaVioCallBackListener.registerListener.sendMessage(msg);
        }
    }

	@Override
	public void onGrRequestFinished(String ActionTag, Object jRet) {
        RegisterModel model = (RegisterModel) jRet;
        CommonFunctionUtils.cancelDialog(progressDialog);
        isRegistering = false;
        // A null model is treated as a network error, and no listener is called.
        if(model == null){
            ToastUtils.toastShow(getContext(), GrR.string.gr_network_error);
            return;
        }
		// Success means getRet() is 1, or failing that getError() is 1. For example, ret 0 with
		// error 1 still takes the success branch, while ret 0 with error 5 fails.
		int ret = model.getRet()==1 ? 1 : model.getError();

		if (ret != 1) {
            if(model.getMsg() != null){
                ToastUtils.toastShow(getActivity(), model.getMsg());
            }
			// The server message is toasted if present, then the failure code goes to the handler
			// with no data.
			callRegisterListener(GRReturnCode.GR_REGISTER_FAIL, null);
			return;
		} else {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_register_success);
            // A new logging-in spinner is created but not shown here. It is handed to the control
            // center along with the success call.
            progressDialog = new CustProgressDialog(getActivity(),
                    GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_is_logining));
            GrControlCenter.getInstance().setDialog(progressDialog);

			// Account and password are read from the fields again before the final dismiss clears
			// them. Reading them after that dismiss would yield empty strings.
			String account = mAccountEdit.getText().toString().trim();
			String password = gr_password_dialog.getText().toString().trim();
			GrControlCenter.getInstance().registerSuccess(getActivity(), account,
                    password, true);
            ImageUtils.setSharePreferences(getActivity(), "GR_COM_PLATFORM_SUCCESS", true);
            // Only the MD5 hash of the password is published and placed in the RegInfo sent to the
            // handler.
            SolsavioIM.getInstance().publishRegister(account,MD5.getMD5String(password),"log",1);
            RegInfo registerData = new RegInfo();
            registerData.setU(account);
            registerData.setP(MD5.getMD5String(password));
			callRegisterListener(GRReturnCode.GR_COM_PLATFORM_SUCCESS, registerData);
            //游戏切换账号，点击登陆框，登陆后关闭自身，所以dismiss
            GrLoginDialog.getInstance(getActivity()).dismiss();
			// Closes this dialog last, which also wipes both fields.
			dismiss();
			return;
		}
	}
    /**
     * 处理弹框外部touch事件 如果软键盘显示状态,则隐藏软键盘;否则,取消弹框
     */
    @Override
    public void onTouchOutside() {
        // If either field has the keyboard up, the first outside tap only hides it, and a later
        // tap closes the dialog.
        boolean isOpen = Util
                .checkInputMethodVisible(getActivity(), mAccountEdit)
                || Util.checkInputMethodVisible(getActivity(),
                gr_password_dialog);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(mAccountEdit,
                    getActivity());
        } else {
            dismiss();
        }
    }

    @Override
    public void callback(boolean isChange) {
        // callback(true) checks the box, which sets isAgreement through its listener, and clears
        // the agreement mode so the next tap registers. callback(false) unchecks the box and keeps
        // the mode.
        isAgreeModel = !isChange;
        cbAgreement.setChecked(isChange);
    }
}
