/*
 * Wraps a single android.os.Handler that is bound to a looper at construction and forwards posts,
 * sends and removals to it unchanged. The constructors without a looper take the calling thread's
 * looper, and every constructor throws when there is none. An instance must therefore be built on
 * a thread that has called Looper.prepare, as the main thread has.
 */
package com.solsavio.mobile.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler wrapper: every message or runnable sent through it reaches its Callback, whatever
 * becomes of the object that made it (a queued message keeps the inner handler, which keeps
 * the Callback).
 */
public class WeakHandler {

    private final Handler handler;

    /**
     * Runs on the current thread's looper, like Handler().
     */
    public WeakHandler() {
        // Looper.myLooper is null on a thread without a looper, which the four-argument
        // constructor turns into an exception.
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
        this.handler = new Handler(looper, callback);
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    /**
     * Removes pending posts of the runnable; null removes every pending post and message.
     */
    public final void removeCallbacks(Runnable r) {
        // removeCallbacksAndMessages(null) clears both posted runnables and queued messages, so
        // null empties this handler's whole queue.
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
}
