/*
 * Runs HTTP file downloads on a shared thread pool and reports each one to a GrUpdateHandler as
 * numbered events. startUpdate assigns a session id, resolves and records the target path, opens
 * the connection and registers it in connections, then hands download to the pool. Before each
 * chunk, download checks that connections still maps the session to its own connection;
 * clearUrlConnection removes that entry, which both stops the loop and silences failure reports.
 * filePaths outlives clearing, so the result file can still be looked up by session id afterwards.
 */
package com.solsavio.mobile.service;

import android.content.Context;
import android.net.Uri;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads update files over HttpURLConnection. Each download is a session with its own id;
 * its events go to the GrUpdateHandler given at the start.
 */
public class GrCheckEnvironment {

    private static final String TAG = "GrCheckEnvironment";
    private static final int TIME_OUT = 15000;

    private static GrCheckEnvironment instance;

    /**
     * getAndIncrement gives every call a distinct id, 1, 2, 3 and so on, even when startUpdate
     * runs on several threads at once.
     */
    private final AtomicInteger nextSession = new AtomicInteger(1);
    /** Connections of the sessions that have not been cleared. */
    private final Map<Integer, HttpURLConnection> connections = new ConcurrentHashMap<Integer, HttpURLConnection>();
    /** Target file of every session; kept after clearing so a finished file can still be found. */
    private final Map<Integer, String> filePaths = new ConcurrentHashMap<Integer, String>();

    public static synchronized GrCheckEnvironment getInsatnce() {
        if (instance == null) {
            instance = new GrCheckEnvironment();
        }
        return instance;
    }

    /**
     * Starts downloading url on a pool thread.
     *
     * @param url      the file to download
     * @param path     the target file, or a folder ending in "/"
     * @param resume   false: the target file is written anew (the only mode the callers use)
     * @param fileName the file name inside a folder path; null takes the last segment of url
     * @param handler  receives the events of this session
     * @param context  the caller's context
     * @return the session id (from 1) that the events carry
     */
    public int startUpdate(String url, String path, final boolean resume, String fileName,
                           final GrUpdateHandler handler, Context context) {
        final int session = nextSession.getAndIncrement();
        if (path.endsWith("/")) {
            // Example: path "/sdcard/games/" with a null fileName and a url whose path ends in
            // "/pkg/app.apk" gives "/sdcard/games/app.apk"; a path not ending in "/" is used as
            // the file itself.
            path = path + (fileName != null ? fileName : Uri.parse(url).getLastPathSegment());
        }
        final File file = new File(path);
        filePaths.put(session, file.getAbsolutePath());
        final HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            Log.e(TAG, "bad url " + url + " : " + e);
            // A malformed url is reported at once with result -1; the session is never put in
            // connections, yet its path stays in filePaths.
            handler.send(GrUpdateHandler.MSG_CONNECTION, session, -1, null);
            return session;
        }
        connections.put(session, conn);
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(session, conn, file, handler);
            }
        });
        return session;
    }

    private void download(int session, HttpURLConnection conn, File file, GrUpdateHandler handler) {
        InputStream input = null;
        OutputStream output = null;
        try {
            long done = 0;
            int code;
            try {
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                code = conn.getResponseCode();
            } catch (IOException e) {
                Log.e(TAG, "connect failed: " + e);
                code = -1;
            }
            // Only 200 counts as a connection; any other status, such as 404, is passed on as the
            // result, and a failed connect is passed on as -1. Nothing is sent if the session was
            // cleared meanwhile.
            if (code != HttpURLConnection.HTTP_OK) {
                if (connections.get(session) == conn) {
                    handler.send(GrUpdateHandler.MSG_CONNECTION, session, code, null);
                }
                return;
            }
            handler.send(GrUpdateHandler.MSG_CONNECTION, session, 0, null);
            int length = conn.getContentLength();
            // getContentLength gives -1 when the size is unknown, so total is 0 and no percent
            // events are sent.
            long total = length > 0 ? length : 0;

            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            input = conn.getInputStream();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            int len;
            while ((len = input.read(buffer)) != -1) {
                // After clearUrlConnection the loop stops here without sending any event, and the
                // bytes already written stay in the file.
                if (connections.get(session) != conn) {
                    Log.i(TAG, "session " + session + " cancelled");
                    return;
                }
                output.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Only changes are sent. Example: total 20000 with full 8192-byte reads gives
                    // 40, then 81, then 100 after the last 3616 bytes.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.send(GrUpdateHandler.MSG_PERCENT, session, percent, null);
                    }
                }
            }
            output.flush();
            Log.i(TAG, "session " + session + " finished: " + file);
            handler.send(GrUpdateHandler.MSG_SUCCESS, session, 0, null);
        } catch (Exception e) {
            // A cleared session's connection is closed on purpose; that is not reported.
            if (connections.get(session) == conn) {
                Log.e(TAG, "download failed: " + e);
                handler.send(GrUpdateHandler.MSG_EXCEPTION, session, -1, e);
            }
        } finally {
            closeQuietly(input);
            closeQuietly(output);
            // Runs on every exit path, including a cancelled loop, so the streams and the
            // connection are released each time.
            conn.disconnect();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
        }
    }

    /**
     * Stops the session's download, if still running, and forgets its connection. Events still
     * queued on handler (may be null) are dropped.
     */
    public void clearUrlConnection(int session, GrUpdateHandler handler) {
        HttpURLConnection conn = connections.remove(session);
        if (conn != null) {
            conn.disconnect();
        }
        if (handler != null) {
            // Drops every pending message of this handler, not only this session's, so a handler
            // shared by several downloads loses their queued events too.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * @return the session's connection, or null once the session has been cleared
     */
    public HttpURLConnection getURLConnection(int session) {
        return connections.get(session);
    }

    /**
     * @return the absolute path of the session's target file, or null for an unknown session
     */
    public String getFilePath(int session) {
        return filePaths.get(session);
    }
}
