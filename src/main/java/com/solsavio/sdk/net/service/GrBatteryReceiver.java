/*
 * Turns each battery broadcast into a whole percentage and stores it for the requests to send.
 */
package com.solsavio.sdk.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;

/**
 * Keeps the battery level (percent) in the shared preference the services send as "electric".
 * Registered for Intent.ACTION_BATTERY_CHANGED.
 */
public class GrBatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to a level of 0 and a scale of 100, so an intent without them
        // stores 0.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division truncates. A level of 37 on a scale of 50 stores 74, and a level of 1
        // on a scale of 3 stores 33.
        ImageUtils.setSharePreferences(context, Constants.SOLSAVIO_PHONE_BATTERY, level * 100 / scale);
    }
}
