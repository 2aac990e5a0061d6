/*
 * Shows toasts from any thread: each public method wraps its Toast work in a Runnable, and
 * runOnMain either runs it at once on the main thread or posts it to mainHandler.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts. Calls from a worker thread are moved to the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main Looper when the class loads, so posting works no matter which thread first
     * touches the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void toastShow(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toast of a string resource.
     */
    public static void toastShow(Context context, int resId) {
        // The string is resolved on the caller's thread; only the Toast itself moves to the main
        // thread.
        toastShow(context, context.getString(resId));
    }

    /**
     * Toast kept on screen for about durationMs milliseconds: it is shown again every second
     * until the time is up, then cancelled.
     */
    public static void show(final Context context, final String msg, final int durationMs) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                toast.show();
                // Created inside the main-thread Runnable because CountDownTimer posts its
                // callbacks to the Looper of the thread that creates it; with durationMs 5000 the
                // toast is shown again about every second for five seconds.
                new CountDownTimer(durationMs, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                    @Override
                    public void onFinish() {
                        // Cancelling hides the toast even if its LENGTH_LONG time has not run out.
                        toast.cancel();
                    }
                }.start();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // A call made on the main thread runs synchronously, so toasts there appear in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
