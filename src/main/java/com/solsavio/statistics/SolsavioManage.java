/*
 * Sends the one-time activation report. getInstance hands out a lazily created instance.
 * activateGame checks a preference flag on the calling thread, then on the shared thread pool
 * collects the device, game, channel, agent and site ids. It signs them, posts them through
 * SystemService, and sets the flag only when that call returns without an exception.
 */
package com.solsavio.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsavio.game.sdk.utils.GREncryptUtils;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.entity.Constants;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics reports.
 */
public class SolsavioManage {

    private static final String TAG = "SolsavioManage";

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static SolsavioManage instance;

    private SolsavioManage() {
    }

    public static SolsavioManage getInstance() {
        if (instance == null) {
            instance = new SolsavioManage();
        }
        return instance;
    }

    /**
     * Reports the game's activation (tongji.php) once per install. The flag is written to the
     * activate_xml preferences only after the request went through, so a failed report is sent
     * again on the next call.
     */
    public void activateGame(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
        // A missing flag reads as Constants.NO, so a fresh install always reports.
        if (Constants.YES.equals(prefs.getString(Constants.FLAG, Constants.NO))) {
            return;
        }
        // Device lookups and the request run off the calling thread; the method returns at once
        // and reports no result back.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceId = Util.getDeviceParams(context);
                    String gameId = GrBaseInfo.getInstance().getAppId(context);
                    // Unix time in seconds, sent as "time" and also part of the signed text; for
                    // example, 12345678 ms gives "12345".
                    String time = System.currentTimeMillis() / 1000L + "";
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(Constants.DEVICE_ID, deviceId);
                    map.put(Constants.GAME_ID, gameId);
                    map.put(Constants.C_ID, GrBaseInfo.getInstance().getChannelId(context));
                    map.put(Constants.U_ID, CommonFunctionUtils.getAgentId(context));
                    map.put(Constants.S_ID, CommonFunctionUtils.getSiteId(context));
                    map.put("time", time);
                    // The sign is the md5 of gameId, deviceId and time joined with no separators,
                    // followed by Constants.KEY; the server must rebuild the same string in that
                    // order.
                    map.put("sign", GREncryptUtils.md5(gameId + deviceId + time + Constants.KEY));
                    // If this throws, the catch below skips the flag write, so the next call sends
                    // the report again.
                    SystemService.getInstance().activateGame(map);
                    // Until this runs, further calls still pass the check above and start another
                    // report.
                    prefs.edit().putString(Constants.FLAG, Constants.YES).apply();
                    Log.i(TAG, "game activated");
                } catch (Exception e) {
                    Log.e(TAG, "fail to activate the game: " + e.toString());
                }
            }
        });
    }
}
