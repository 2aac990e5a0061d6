/*
 * Handles the broadcast sent when the update notification is tapped. It reads the extras written
 * by GrVersionUpdateAct and clears that session's connection through GrCheckEnvironment. It then
 * cancels the notification. If the download had finished and a non-blank file path is present, it
 * opens the package installer on that file. Finally it drops the notification id from
 * GrVersionUpdateService.map, so a later start with the same id finds nothing left to cancel.
 */
package com.solsavio.mobile.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solsavio.mobile.log.Log;

import java.io.File;

public class GrVersionUpdateNotify extends BroadcastReceiver {
    public static final String NOTIFY_ACTION = "android.intent.gr.sns.commplatform.versionupdate.notify";
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        if (intent.getAction().equals(NOTIFY_ACTION)) {
            NotificationManager notifyManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            String appFilePath = null;
            int notifyId = 0;
            int sessionid = 0;
            boolean downfinishFlag = false;
            Log.i("GrVersionUpdateNotify", "WdVersionUpdateNotify receive");
            // Extras keep their defaults if reading them throws, which leaves notifyId at 0 and
            // skips all handling below.
            try {
                notifyId = intent.getIntExtra("nd2snsNotifyId", 0);
                sessionid = intent.getIntExtra("nd2snsSessionid", 0);
                downfinishFlag = intent.getBooleanExtra("nd2downfinishFlag", false);
                appFilePath = intent.getStringExtra("nd2appFilePath");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("GrVersionUpdateNotify", "" + notifyId + "|" + sessionid + "|" + downfinishFlag + "|" + appFilePath);
            // Zero is the missing-extra default, so only broadcasts carrying a real notification
            // id act.
            if (notifyId != 0) {
                GrCheckEnvironment.getInsatnce().clearUrlConnection(sessionid, null);
                notifyManager.cancel(notifyId);
                if (downfinishFlag && appFilePath != null && !appFilePath.trim().equals("".trim())) {
                    Uri uri = Uri.fromFile(new File(appFilePath));
                    Intent intent_down = new Intent(Intent.ACTION_VIEW);
                    // Required because the activity is started from a receiver context rather than
                    // an activity.
                    intent_down.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_down.setDataAndType(uri, "application/vnd.android.package-archive");
                    this.context.startActivity(intent_down);
                }
                GrVersionUpdateService.map.remove(notifyId);
                System.gc();
            }
        }

    }

}
