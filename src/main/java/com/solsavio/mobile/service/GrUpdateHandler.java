/*
 * Carries download events from the download thread to the main thread. send packs the session id
 * into arg1, the result or percent into arg2 and any exception into obj. handleMessage unpacks
 * them and calls the callback registered for that event type. Each event type has one callback
 * slot, and an event whose slot is empty when it arrives is dropped.
 */
package com.solsavio.mobile.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers the events of a GrCheckEnvironment download to the registered callbacks on the main
 * thread. Each callback gets the download's session id first.
 */
public class GrUpdateHandler extends Handler {

    static final int MSG_SUCCESS = 1;
    static final int MSG_CONNECTION = 2;
    static final int MSG_EXCEPTION = 3;
    /**
     * These also serve as the what values of the messages; GrCheckEnvironment calls send with them
     * from the same package.
     */
    static final int MSG_PERCENT = 4;

    private SuccesCallback succesCallback;
    private HttpCreateConnectionCallback httpCreateConnectionCallback;
    private ExceptionCallback exceptionCallback;
    private OnlyPercentCallback onlyPercentCallback;

    /** The download has finished; result is 0. */
    public interface SuccesCallback {
        void callback(int session, int result);
    }

    /** The connection was made (result 0) or failed (the HTTP status, or -1). */
    public interface HttpCreateConnectionCallback {
        void callback(int session, int result);
    }

    /** The transfer failed with e (result -1). */
    public interface ExceptionCallback {
        void callback(int session, int result, Exception e);
    }

    /** Progress of the transfer, 0-100. */
    public interface OnlyPercentCallback {
        void callback(int session, int percent);
    }

    public GrUpdateHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * The overload is chosen by the argument's declared interface type; each setter replaces only
     * its own slot, and passing null stops that event type.
     */
    public void setCallBackListener(SuccesCallback callback) {
        succesCallback = callback;
    }

    public void setCallBackListener(HttpCreateConnectionCallback callback) {
        httpCreateConnectionCallback = callback;
    }

    public void setCallBackListener(ExceptionCallback callback) {
        exceptionCallback = callback;
    }

    public void setCallBackListener(OnlyPercentCallback callback) {
        onlyPercentCallback = callback;
    }

    /**
     * Queues an event for the main thread; called from the download thread.
     */
    void send(int what, int session, int result, Exception e) {
        // obtainMessage reuses pooled Message objects; send may be called from any thread because
        // the handler is bound to the main looper.
        sendMessage(obtainMessage(what, session, result, e));
    }

    @Override
    public void handleMessage(Message msg) {
        int session = msg.arg1;
        int result = msg.arg2;
        switch (msg.what) {
            case MSG_SUCCESS:
                if (succesCallback != null) {
                    succesCallback.callback(session, result);
                }
                break;
            case MSG_CONNECTION:
                if (httpCreateConnectionCallback != null) {
                    httpCreateConnectionCallback.callback(session, result);
                }
                break;
            case MSG_EXCEPTION:
                if (exceptionCallback != null) {
                    // obj is cast only here; the other event types carry null.
                    exceptionCallback.callback(session, result, (Exception) msg.obj);
                }
                break;
            case MSG_PERCENT:
                if (onlyPercentCallback != null) {
                    onlyPercentCallback.callback(session, result);
                }
                break;
            default:
                break;
        }
    }
}
