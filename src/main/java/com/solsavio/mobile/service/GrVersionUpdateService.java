/*
 * Starts one update download per start command. onStart reads the request extras and initialises
 * GrControlCenter with the app id and key. It then clears any transfer still recorded for the same
 * notification id, and posts to a main-looper handler. That handler creates a GrVersionUpdateAct
 * and records the notification id against the returned session id in the static map, which
 * GrVersionUpdateNotify later clears. Any exception during onStart stops the service.
 */
package com.solsavio.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.HashMap;

public class GrVersionUpdateService extends Service {
    /**
     * Shared by every caller of stop, so stopSelfResult calls never run at the same time.
     */
    static final Object lock = new Object();
    private WeakHandler handler;
    /**
     * Maps notification id to the session id of its latest download; entries are removed by
     * GrVersionUpdateNotify when the notification is tapped.
     */
    public static HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onStart(final Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            final String url = intent.getStringExtra("url");
            final String sdCardPath = intent.getStringExtra("sdCardPath");
            final String name = intent.getStringExtra("name");
            final int size = intent.getIntExtra("size", 0);
            // Without this extra the id is -1, and all such requests share that one map slot.
            final int notifyId = intent.getIntExtra("notifyId", -1);
            final Context context = GrVersionUpdateService.this;

            GrAppInfo info = new GrAppInfo();
            info.setCtx(this);
            info.setAppId(GrBaseInfo.getInstance().getAppId(this));
            info.setAppKey(GrBaseInfo.getInstance().getAppKey(this));
            GrControlCenter.getInstance().inital(info);

            cancelPreDown(context, notifyId);
            startUpdate(url, sdCardPath, name, size, notifyId, startId, context);
        } catch (Exception e) {
            stopSelf();
        }
    }
    private void cancelPreDown(Context context, int notifyId) {
        Log.i("cancelPreDown", String.valueOf(notifyId));
        // Session id 0 is treated as nothing to cancel; the earlier entry is not removed here and
        // is overwritten once the new session starts.
        if(map!=null && !map.isEmpty() && map.get(notifyId)!=null && map.get(notifyId)!=0){
            GrCheckEnvironment.getInsatnce().clearUrlConnection(map.get(notifyId), null);
        }
    }

    private void startUpdate(final String url,final String sdCardPath, final String name,final int size, final int notifyId, final int startId, final Context context){
        initHandler(url, sdCardPath, name, size, notifyId, startId, context);
        // The download is set up on the main thread when this message is handled, not inside
        // onStart.
        handler.sendMessage(new Message());
    }
    
    private void initHandler(final String url,final String sdCardPath, final String name,final int size, final int notifyId, final int startId, final Context context){
        // Each start replaces the handler field, but each callback keeps the arguments it
        // captured, so an earlier message still starts its own download.
        handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
            
            @Override
            public boolean handleMessage(Message msg) {
                GrVersionUpdateAct act = new GrVersionUpdateAct();
                // A return of -1 for an empty url is still stored in the map.
                int sessionId = act.init(url, sdCardPath, name, size, notifyId, startId, GrVersionUpdateService.this);
                map.put(notifyId, sessionId);
                return false;
            }
        });
    }
    /**
     * Returns nothing; stopSelfResult only stops the service if startId is the most recent start,
     * and any exception is printed rather than thrown.
     */
    public static void stop(Service ctx, int startId) {
        synchronized (lock) { 
            try{
                ctx.stopSelfResult(startId);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
