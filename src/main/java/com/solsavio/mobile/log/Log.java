/*
 * Forwards log calls to android.util.Log behind one static switch; isDebug(false) silences every
 * level at once for all callers, since the flag is shared.
 */
package com.solsavio.mobile.log;

/**
 * The SDK's logger: writes through android.util.Log while output is on (the default).
 * The one-argument forms use the tag "solsavio".
 */
public class Log {

    private static final String TAG = "solsavio";

    private static boolean debug = true;

    /**
     * Switches output on or off.
     */
    public static void isDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it reaches
            // android.util.Log.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Uses the fixed tag, so these entries appear under "solsavio" next to GrSmallDialog's dismiss
     * logs.
     */
    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (debug) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
