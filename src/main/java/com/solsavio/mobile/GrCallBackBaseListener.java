/*
 * Base for SDK callbacks that delivers each message through the abstract handleMessage. If the
 * building thread has a Looper, messages go through a WeakHandler bound to it; otherwise they run
 * at once on the sending thread.
 */
package com.solsavio.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;

public abstract class GrCallBackBaseListener {
    private WeakHandler handler;
    private static final String TAG = "GrCallBackBaseListener";

    public GrCallBackBaseListener() {
        // Looper.myLooper()返回当前线程的Looper，如果当前线程没有Looper，则返回null
        if (Looper.myLooper() != null) {
            // Created only when a Looper exists, because a handler needs one; the callback passes
            // every message on to the subclass.
            handler = new WeakHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    GrCallBackBaseListener.this.handleMessage(msg);
                    return false;
                }
            });
        }
    }

    public abstract void handleMessage(Message msg);

    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            // Without a handler, the subclass runs synchronously on the caller's thread.
            handleMessage(msg);
        }
    }

    public void sendEmptyMessage(int msgWhat) {
        Message msg = Message.obtain();
        msg.what = msgWhat;
        Log.i(TAG, "sendEmptyMessage");
        if (handler != null) {
            handler.sendEmptyMessage(msgWhat);
        } else {
            handleMessage(msg);
        }
    }
}
