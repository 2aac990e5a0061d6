package com.solsavio.mobile.netControl;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain GET downloads for GrDownUtil. Both getters return null on any failure.
 */
public class GrHttpUtil {

    private static final String TAG = "GrHttpUtil";
    private static final int TIME_OUT = 15000;

    /**
     * Content length of the last download, 0 when the server sent none. Shared by all downloads.
     */
    public static int totalLength;

    /**
     * Downloads url as text (UTF-8).
     *
     * @param handler the caller's handler; not used
     * @return the response text, or null
     */
    public static Object getJSON(String url, WeakHandler handler, Context context) {
        byte[] data = download(url);
        if (data == null) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Downloads url as an image.
     *
     * @param handler the caller's handler; not used
     * @return the decoded Bitmap, or null
     */
    public static Object getBitmap(String url, WeakHandler handler, Context context) {
        byte[] data = download(url);
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * GETs url and returns the body, or null unless the status is 200.
     */
    private static byte[] download(String url) {
        HttpURLConnection conn = null;
        InputStream input = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "status " + conn.getResponseCode() + " for " + url);
                return null;
            }
            int length = conn.getContentLength();
            totalLength = length > 0 ? length : 0;
            input = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + url + " : " + e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "close: " + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
