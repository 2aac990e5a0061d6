/*
 * Forwards network-layer debug messages to the app's Log wrapper under the caller's tag.
 */
package com.solsavio.sdk.net.utilss;

import com.solsavio.mobile.log.Log;

/**
 * Debug output of the network layer.
 */
public class RuntimeContext {

    /**
     * Writes a debug log line.
     */
    public static void writeDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
