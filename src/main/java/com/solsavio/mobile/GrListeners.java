/*
 * Gathers single-method callback interfaces that dialogs and popups call to tell their owner that
 * a user action or a request has finished; the owner implements each one.
 */
package com.solsavio.mobile;

/**
 * Listener interfaces shared by the dialogs, popups and controls of the mobile SDK.
 */
public class GrListeners {

    /**
     * Called when the user confirms a game download in GrGameDownLoadSurePop.
     */
    public interface OnSureDownLoadListener {
        void onSureDownLoadListener();
    }

    /**
     * Called when the user chooses to change the password through the bound phone.
     */
    public interface OnChangePwdUsePhoneListener {
        void onChangePwdUsePhoneListener();
    }

    /**
     * Called after a login request has been sent and answered.
     */
    public interface OnLoginSendListener {
        /**
         * Implementations must use the method name exactly as declared, onLoginSendListenr, or
         * they do not override it.
         */
        void onLoginSendListenr();
    }

    /**
     * Called after a phone number has been bound successfully.
     */
    public interface OnBindPhoneSucListener {
        void onBindPhoneSucListener();
    }

    /**
     * Listener for a finished payment (registered through GrControlAllPay).
     */
    public interface OnPayFinishListener {
    }
}
