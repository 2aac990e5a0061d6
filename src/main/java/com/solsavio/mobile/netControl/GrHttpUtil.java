/*
 * Fetches a URL with HttpURLConnection and hands back the body as text or as a Bitmap. Both
 * getters share download, which accepts only status 200 and records the content length per thread
 * in totalLength. It skips the body when its length matches a stored one, and otherwise reads the
 * body into memory. getBitmap uses that skip for caching and sends message 0 to the caller's
 * handler whenever it has no new image.
 */
package com.solsavio.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;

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
    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow body can take
     * longer than 15 s in all.
     */
    private static final int TIME_OUT = 15000;

    /**
     * Content length of the calling thread's last download, 0 when the server sent none.
     */
    public static final ThreadLocal<Integer> totalLength = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };

    /**
     * Downloads url as text (UTF-8).
     *
     * @param handler the caller's handler; not used
     * @return the response text, or null
     */
    public static Object getJSON(String url, WeakHandler handler, Context context) {
        // A cachedLength of 0 turns the length comparison off, so the body is always read.
        byte[] data = download(url, 0);
        if (data == null) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Downloads url as an image. When the server's image has the length stored under
     * Constants.SOLSAVIO_IMAGE_LENGTH (the cached copy is current), or no image comes, the handler
     * gets a message to show the cached image instead.
     *
     * @param handler the caller's handler, told to show its cached image
     * @return the decoded Bitmap, or null
     */
    public static Object getBitmap(String url, WeakHandler handler, Context context) {
        byte[] data = download(url, ImageUtils.getIntKeyForValue(context, Constants.SOLSAVIO_IMAGE_LENGTH));
        // decodeByteArray yields null for bytes that are not an image, which then takes the same
        // path as a cache hit or a failed download.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null && handler != null) {
            handler.sendEmptyMessage(0);
        }
        return bitmap;
    }

    /**
     * GETs url and returns the body, or null unless the status is 200 or when the body's length
     * is cachedLength (not 0).
     */
    private static byte[] download(String url, int cachedLength) {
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
            // A missing length comes back as -1 and is stored as 0.
            totalLength.set(length > 0 ? length : 0);
            // Example: a stored length of 20480 and a server length of 20480 skip the body and
            // return null; a stored value of 0 always reads it.
            if (cachedLength != 0 && cachedLength == length) {
                return null;
            }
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
