/*
 * Collects a new password twice for a given account, validates both entries, and submits a
 * password reset through the login controller on a pool thread. onClick checks the fields in a
 * fixed order and then calls toFindPwd, which sets isChanging and shows a spinner.
 * onGrRequestFinished clears both and, on success, stores the hash of the new password, notifies
 * the listener given at construction, and closes the dialog through the back button. The account
 * comes only from the constructor and cannot be edited here.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrSetPwdDialog extends GrSmallDialog {

    private static final String TAG = "GrSetPwdDialog";
    /**
     * Set when a reset request is queued and cleared when its result arrives. Confirm taps in
     * between are ignored.
     */
    private boolean isChanging = false;
    private EditText pwdEdit, confermEdit;
    private ImageView backBtn, deletePwd, deleteConferm, logo;

    private Button confirmBtn;
    private Dialog progressDialog = null;
    private String account = null;
    private GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener;
    /**
     * The listener is called only after a successful reset. The account is passed unchanged to the
     * request.
     */
    public GrSetPwdDialog(Activity activity, GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener,String account) {
        super(activity);
        this.onChangePwdUsePhoneListener = onChangePwdUsePhoneListener;
        this.account = account;
    }

    @Override
    public void onStart() {
        // Passes 0.90 and 0.90 to the base class sizing and enables the outside-touch hook that
        // ends in onTouchOutside.
        super.onStart(0.90,0.90).setOnOutSideListener();
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow()
                .setWindowAnimations(
                        GrR.style.gr_dialogWindowAnim);
        View vi = inflater.inflate(GrR.layout.gr_setpwd, null);
        Log.i(TAG, "onCreate");
        return vi;
    }

    @Override
    protected void initView(View layout) {
        pwdEdit = (EditText) layout.findViewById(GrR.id.gr_setpwd_account_dialog);
        confermEdit = (EditText) layout.findViewById(GrR.id.gr_setpwd_password_dialog);
        logo = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button);
        pwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        confermEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Both fields accept up to 18 ASCII letters and digits, and the filter drops any other
        // character as it is typed or pasted.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) ,new LoginFilter.UsernameFilterGeneric(){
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
        confermEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) ,new LoginFilter.UsernameFilterGeneric(){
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
        backBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        backBtn.setOnClickListener(this);
        deletePwd = (ImageView) layout.findViewById(GrR.id.gr_setpwd_del_account_dialog);
        deletePwd.setOnClickListener(this);
        deleteConferm = (ImageView) layout.findViewById(GrR.id.gr_setpwd_del_password_dialog);
        deleteConferm.setOnClickListener(this);
        confirmBtn = (Button) layout.findViewById(GrR.id.gr_setpwd_log_dialog);
        confirmBtn.setOnClickListener(this);
        // Outside taps go to onTouchOutside, so an open keyboard is hidden before the dialog can
        // close.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void updata(View v) {

        // The logo image is swapped only when the SOLSAVIO_LOGO_SHOW value read by Util is exactly
        // 1.
        int val = Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW");
        if(val == 1){
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String username = pwdEdit.getText().toString();
                // The clear icon shows only when the field gains focus while holding text, and
                // hides on losing focus.
                if (hasFocus) {
                    if (username == null || username.equals("")) {
                        return;
                    } else
                        deletePwd.setVisibility(View.VISIBLE);
                } else {
                    deletePwd.setVisibility(View.GONE);
                }
            }
        });

        confermEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                String password = confermEdit.getText().toString();
                if (hasFocus) {
                    if (password == null || password.equals("")) {
                        return;
                    }
                    deleteConferm.setVisibility(View.VISIBLE);
                } else {
                    deleteConferm.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == deletePwd) {
            pwdEdit.setText("");
            deletePwd.setVisibility(View.GONE);
        }
        if(v == deleteConferm){
            confermEdit.setText("");
            deleteConferm.setVisibility(View.GONE);
        }
        if(v == backBtn){
            dismiss();
        }
        if (v == confirmBtn) {
            String pwd = pwdEdit.getText().toString().trim();
            String conferm = confermEdit.getText().toString().trim();
            // The keyboard is hidden and focus cleared before validating, and losing focus also
            // hides both clear icons through the focus listeners.
            Util.hideSoftInputForDialogFragment(pwdEdit,
                    getActivity());
            pwdEdit.clearFocus();
            confermEdit.clearFocus();
            // Checks run in order, and only the first failure is toasted: new password empty, new
            // password under 6, confirmation empty, confirmation under 6, then mismatch. For
            // example, 'abc12' with 'abc123' stops at the length check and never reaches the
            // mismatch check.
            if(TextUtils.isEmpty(pwd)){
                ToastUtils.toastShow(getContext(), GrRUtil.getString(getActivity(),"gr_setpwd_new_pwd_not_null"));
            }
            else if((pwd+"").length()<6){
                ToastUtils.toastShow(getContext(), GrRUtil.getString(getActivity(),"gr_setpwd_new_pwd_lower_six"));
            }
            else if(TextUtils.isEmpty(conferm)){
                ToastUtils.toastShow(getContext(), GrRUtil.getString(getActivity(),"gr_setpwd_comfirm_pwd_not_null"));
            }
            else if((conferm+"").length()<6){
                ToastUtils.toastShow(getContext(), GrRUtil.getString(getActivity(),"gr_setpwd_comfirm_pwd_lower_six"));
            }
            else if(!pwd.equals(conferm)){
                ToastUtils.toastShow(getContext(), GrRUtil.getString(getActivity(),"gr_setpwd_pwd_not_same"));
            }
            else{
                toFindPwd(account,pwd);
            }

        }
    }

    private void toFindPwd(final String account,final String password) {

        // Ignores taps while a reset is still pending.
        if(isChanging){
            return;
        }

        isChanging = true;

        progressDialog = new CustProgressDialog(getContext(),
                GrR.style.gr_LoginDialog, getContext().getString(GrR.string.gr_progress_wait));
        progressDialog.show();

        // The result returns through onGrRequestFinished, with CommenHttpResult named as the
        // expected type.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrLoginControl.getInstance().startFindPassword(GrSetPwdDialog.this.getContext(),
                        account, password,
                        CommenHttpResult.class.getName(), GrSetPwdDialog.this);
            }
        });
    }

    @Override
    public void dismiss() {
        pwdEdit.setText("");
        confermEdit.setText("");
        super.dismiss();
    }

    @Override
    public void onGrRequestFinished(String ActionTag, Object jRet) {
        // Spinner and guard are reset before the null check, so a null or failed result allows
        // another attempt.
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;
        CommenHttpResult model = (CommenHttpResult)jRet;
        if(model == null){
            ToastUtils.toastShow(getContext(), com.solsavio.mobile.base.GrR.string.gr_network_error);
            return;
        }
        if(model.getRet() == 1){
            ToastUtils.toastShow(getContext(), "重置成功");
            // The hash is taken from pwdEdit, which still holds the new password at this point. It
            // is cleared only by the dismiss reached through backBtn.performClick below, so these
            // steps must keep this order.
            ImageUtils.setSharePreferences(getActivity(),"solsavio_password",MD5.getMD5String(pwdEdit.getText().toString().trim()));
            onChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
            // Uses the back button's click path, which calls dismiss, to close after notifying the
            // listener.
            backBtn.performClick();
        }
        else{
            // On failure the server message is toasted and the dialog stays open for another try.
            ToastUtils.toastShow(getContext(), model.getMsg());
        }
    }

    @Override
    public void onTouchOutside() {
        // If either field has the keyboard up, the outside tap only hides it, and a later tap
        // closes the dialog.
        boolean isOpen = Util
                .checkInputMethodVisible(getActivity(), pwdEdit)
                || Util.checkInputMethodVisible(getActivity(),
                confermEdit);
        Log.i("isOpen : "+isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(pwdEdit,
                    getActivity());
        } else {
            dismiss();
        }
    }
}
