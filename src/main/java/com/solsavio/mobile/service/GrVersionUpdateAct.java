/*
 * Downloads one update package while showing and refreshing its progress in a custom notification,
 * then opens the installer for the finished file. The public init stores the arguments, builds the
 * notification layout and a main-looper handler, and registers callbacks on a GrUpdateHandler. It
 * then starts the transfer through GrCheckEnvironment and keeps the returned session id. Each
 * callback checks that the session id matches and only posts a status and percent message. The
 * handler applies those messages to the notification on the main thread. The handler must exist
 * before the transfer starts, because starting immediately posts a message.
 */
package com.solsavio.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;

import java.io.File;
import java.util.Date;

public class GrVersionUpdateAct {

    private final String TAG = "GrVersionUpdateAct";

    /**
     * Fields below are filled by init and then read from callbacks and the main-thread handler;
     * reciveLength is only derived from size and the last percent, never counted from bytes.
     */
    private Context applicationContext;
    private GrUpdateHandler updateHandler;
    private Notification notification = new Notification();
    private RemoteViews remoteViews;
    private NotificationManager notifyManager;
    private int notifyId;
    private int updateTaskId;
    private String url = null;
    private String path = null;
    private String name;
    private long size;
    private Service service;
    private Intent intent;
    private int startId;
    private long reciveLength;
    
    /**
     * Status codes travel in Message.arg1, with the percent in arg2.
     */
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_DOWNLOAD_FINISHED = 2;
    private static final int STATUS_DOWNLOAD_STOP = -1;
    
    private WeakHandler handler; 

    /**
     * Returns -1 without touching any state when url is null or empty; otherwise returns the
     * session id of the started transfer. The call order matters: the handler is created before
     * startUpdate posts its first message, and updateHandler is created by init() before
     * startUpdate hands it to GrCheckEnvironment.
     */
    public int init(String url, String sdCardFilePath, String name, int size, int notifyId, int startId, Service service) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.url = url;
        this.path = sdCardFilePath;
        this.name = name;
        this.size = size;
        this.applicationContext = service.getApplicationContext();
        this.notifyId = notifyId;
        this.startId = startId;
        this.service = service;
        notifyManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification still shown under this id before a new one is built.
        notifyManager.cancel(notifyId);
        createRemoteViews(applicationContext);
        createHandler();
        init();
        return startUpdate();
    }

    private int startUpdate() {
        updateTaskId = GrCheckEnvironment.getInsatnce().startUpdate(url, path, false, null, updateHandler,applicationContext);
        Log.d("WdVersionUpdateAct", "startUpdate sessionId:" + updateTaskId);
        // Posts 0% at once, so updateProgress builds the notification intent and the notification
        // appears before any callback arrives.
        sendMessage(STATUS_DOWNLOADING, 0);
        return updateTaskId;
    }

    private void init() {

        updateHandler = new GrUpdateHandler();
        updateHandler.setCallBackListener(new GrUpdateHandler.SuccesCallback() {
            @Override
            public void callback(int session, int result) {
                // The session guard drops callbacks belonging to other transfers that share the
                // environment.
                if (session == updateTaskId) {
                    sendMessage(STATUS_DOWNLOAD_FINISHED, 100);
                    // Clears the connection for this session after the finish message is queued;
                    // that message is still handled afterwards on the main thread.
                    stopUpdate();
                }
            }
        });

        updateHandler.setCallBackListener(new GrUpdateHandler.HttpCreateConnectionCallback() {
            @Override
            public void callback(int session, int result) {
                // A nonzero result while connecting is treated as a stop, which cancels the
                // notification.
                if (result != 0) {
                    if (session == updateTaskId) {
                        sendMessage(STATUS_DOWNLOAD_STOP, 0);
                    }
                }
            }
        });

        updateHandler.setCallBackListener(new GrUpdateHandler.ExceptionCallback() {
            @Override
            public void callback(int session, int result, Exception e) {
                if (session == updateTaskId) {
                    if (result != 0) {
                        sendMessage(STATUS_DOWNLOAD_STOP, 0);
                    }
                }
            }
        });

        updateHandler.setCallBackListener(new GrUpdateHandler.OnlyPercentCallback() {
            @Override
            public void callback(int session, int percent) {
                Log.d(TAG, "OnlyPercentCallback: " + percent);
                if (session == updateTaskId) {
                    sendMessage(STATUS_DOWNLOADING, percent);
                }
            }
        });
    }

    private void stopUpdate() {
        try {
            GrCheckEnvironment.getInsatnce().clearUrlConnection(this.updateTaskId, updateHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout only once; later calls return the same instance, so the title and
     * timestamp keep their first values until the finished state rewrites the title.
     */
    private RemoteViews createRemoteViews(Context context) {
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), GrR.layout.gr_version_update);
            remoteViews.setTextViewText(
                    GrR.id.gr_title,
                    CommonFunctionUtils.getAppName(context) + context.getString(GrR.string.gr_version_update_loading,
                            (name == null) ? "" : name));
            remoteViews.setViewVisibility(GrR.id.gr_progress_tip, View.GONE);
            remoteViews.setProgressBar(GrR.id.gr_version_update, 100, 0, false);
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            String dateText = null;
            // Shows the time of day for a start today and the date otherwise.
            if (DateUtils.isToday(time)) {
                dateText = DateFormat.getTimeFormat(context).format(date);
            } else {
                dateText = DateFormat.getDateFormat(context).format(date);
            }
            remoteViews.setTextViewText(GrR.id.gr_time, dateText);

        }
        return remoteViews;
    }

    /**
     * Safe to call from any thread because the work is done later by the main-looper handler.
     */
    private void sendMessage(int status, int percent) {
        Message message = new Message();
        message.arg1 = status;
        message.arg2 = percent;
        handler.sendMessage(message);
    }
    
    /**
     * The first call creates the broadcast intent and the notification's fixed parts; every later
     * call only refreshes the progress text.
     */
    private void updateProgress() {

        if (intent == null) {
            intent = new Intent(applicationContext, GrVersionUpdateNotify.class);
            intent.setAction(GrVersionUpdateNotify.NOTIFY_ACTION);
            intent.putExtra("nd2snsNotifyId", notifyId);
            intent.putExtra("nd2snsSessionid", updateTaskId);
            intent.putExtra("nd2downfinishFlag", false);
            intent.putExtra("nd2startId", startId);
            // The request code is notifyId and FLAG_UPDATE_CURRENT is set, so the finished state
            // later replaces these extras in the same pending intent instead of adding a second
            // one.
            notification.contentIntent = PendingIntent.getBroadcast(applicationContext, notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView = remoteViews;
            notification.icon = GrR.drawable.gr_bbs_logo;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            Log.d(TAG, "updateProgress else");
            updateProgressText(applicationContext);
        }
        Log.i(TAG, "updateProgress reciveLength : " + reciveLength);
    }

    private void updateProgressText(Context context) {
        String text = null;

        // A size of 0 means the total is unknown, so a format with only the received amount is
        // used.
        if (size == 0) {
            text = String.format(context.getString(GrR.string.gr_version_download_progress_2),
                    GrUpdateTextHelp.formatSize(reciveLength));
        } else {
            text = String.format(context.getString(GrR.string.gr_version_download_progress),
                    GrUpdateTextHelp.formatSize(reciveLength), GrUpdateTextHelp.formatSize(size));
        }

        remoteViews.setViewVisibility(GrR.id.gr_progress_tip, View.VISIBLE);
        remoteViews.setTextViewText(GrR.id.gr_progress_tip, "正在下载");
    }
    
    private WeakHandler createHandler() {
        handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                int status = msg.arg1;
                if (status == STATUS_DOWNLOADING) {// 正在更新
                    Log.i("WdVersionUpdateAct", "NOTI" + size);
                    // size is a long, so the product does not overflow an int; for example, size
                    // 5,000,000 and 40% give 5,000,000 * 40 / 100 = 2,000,000.
                    reciveLength = size * msg.arg2 / 100;
                    createRemoteViews(applicationContext);
                    remoteViews.setProgressBar(GrR.id.gr_version_update, 100, msg.arg2, false);
                    updateProgress();
                    // A session whose connection is gone, for example after the notification was
                    // tapped, has its notification removed instead of re-posted, so late progress
                    // messages do not bring it back.
                    if (GrCheckEnvironment.getInsatnce().getURLConnection(updateTaskId) == null) {// 取消下载
                        notifyManager.cancel(notifyId);
                    }else{
                        notifyManager.notify(notifyId, notification);
                    }
                } else if (status == STATUS_DOWNLOAD_STOP) {// 停止更新
                    notifyManager.cancel(notifyId);
                    Log.i("WdVersionUpdateAct", "stop service");
                } else if (status == STATUS_DOWNLOAD_FINISHED) {// 更新完成
                    // Cancelling before notifying again under the same id re-posts the
                    // notification with the finished title and a full bar.
                    notifyManager.cancel(notifyId);
                    remoteViews
                            .setTextViewText(
                                    GrR.id.gr_title,
                                    CommonFunctionUtils.getAppName(applicationContext)
                                            + applicationContext.getString(GrR.string.gr_version_update_loaded, (name == null) ? "" : name));
                    remoteViews.setProgressBar(GrR.id.gr_version_update, 100, 100, false);
                    remoteViews.setViewVisibility(GrR.id.gr_progress_tip, View.GONE);

                    // Reuses the intent built by updateProgress, now flagged as finished and
                    // carrying the downloaded file path for the receiver.
                    intent.putExtra("nd2snsNotifyId", notifyId);
                    intent.putExtra("nd2snsSessionid", updateTaskId);
                    intent.putExtra("nd2downfinishFlag", true);
                    intent.putExtra("nd2startId", startId);
                    intent.putExtra("nd2appFilePath", GrCheckEnvironment.getInsatnce().getFilePath(updateTaskId));
                    notification.contentIntent = PendingIntent.getBroadcast(applicationContext, notifyId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.icon = GrR.drawable.gr_bbs_logo;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notifyManager.notify(notifyId, notification);

                    // 下载完成后自动安装新的apk。
                    File myFile = new File(GrCheckEnvironment.getInsatnce().getFilePath(updateTaskId));
                    CommonFunctionUtils.install(myFile,applicationContext);
                }
                return false;
            }
        });
        return handler;
    }
    
}
