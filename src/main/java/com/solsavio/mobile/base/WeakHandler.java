package com.solsavio.mobile.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler whose queued messages do not keep the Callback (and so its dialog or activity)
 * alive: the inner handler holds the Callback weakly, and this object holds it for as long as
 * its owner keeps this object.
 */
public class WeakHandler {

    private final Handler.Callback callback;
    private final ExecHandler handler;

    /**
     * Runs on the current thread's looper, like Handler().
     */
    public WeakHandler() {
        this(Looper.myLooper(), null);
    }

    public WeakHandler(Looper looper) {
        this(looper, null);
    }

    /**
     * Runs on the current thread's looper, like Handler(Callback).
     */
    public WeakHandler(Handler.Callback callback) {
        this(Looper.myLooper(), callback);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        if (looper == null) {
            throw new RuntimeException("Can't create handler inside thread that has not called Looper.prepare()");
        }
        this.callback = callback;
        this.handler = new ExecHandler(looper, new WeakReference<>(callback));
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    /**
     * Removes pending posts of the runnable; null removes every pending post and message.
     */
    public final void removeCallbacks(Runnable r) {
        if (r == null) {
            handler.removeCallbacksAndMessages(null);
        } else {
            handler.removeCallbacks(r);
        }
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }
}
