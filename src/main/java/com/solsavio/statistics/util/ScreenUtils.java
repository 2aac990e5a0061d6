/*
 * Screen helpers built on WindowManager's real display metrics, so every size includes the status
 * and navigation bars. Width, height, resolution and diagonal all derive from getRealMetrics. The
 * other helpers stand alone: a feature check for notched screens, drawing a dialog's decor view
 * into a bitmap, saving a bitmap to MediaStore, and a nested reader for hidden system properties.
 */
package com.solsavio.statistics.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.solsavio.mobile.log.Log;

import java.lang.reflect.Method;

/**
 * Screen helpers: size, notch, screenshots.
 */
public class ScreenUtils {

    private static final String TAG = "ScreenUtils";

    /**
     * Full screen width in pixels (including system bars).
     */
    public static int getScreenWidth(Context context) {
        // Follows the current rotation, so width and height swap between portrait and landscape.
        return getRealMetrics(context).widthPixels;
    }

    /**
     * Full screen height in pixels (including system bars).
     */
    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * Resolution as "width*height", e.g. "1080*1920".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = getRealMetrics(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Screen diagonal in inches.
     */
    public static double getScreenInch(Activity activity) {
        DisplayMetrics dm = getRealMetrics(activity);
        // xdpi and ydpi are physical pixels per inch along each axis; 1080x1920 at 480 both ways
        // gives 2.25 and 4.0 inches, a diagonal of about 4.59.
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /**
     * True on an OPPO device whose screen has a notch.
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        // A package-manager feature flag only, so it is false on every device that does not
        // declare that feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Draws the dialog's window into a bitmap; null when the window has no size yet.
     */
    public static Bitmap snapShotDialog(Activity activity, Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        // A view that has not been laid out yet, for example right after show(), has a zero size,
        // and createBitmap would throw for it.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 window needs about 8 MB; the caller
        // owns the returned bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap to the device's picture gallery. A null bitmap is ignored.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            // The time suffix keeps successive saves from sharing a title; the same text is used
            // as both title and description.
            String name = "solsavio_" + System.currentTimeMillis();
            // insertImage returns null instead of throwing on some failures; thrown errors, such
            // as a missing storage permission, are caught below.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
        } catch (Exception e) {
            Log.e(TAG, "fail to save the picture: " + e.getMessage());
        }
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics needs API level 17 or later.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * Reads Android system properties (android.os.SystemProperties is hidden, so by reflection).
     */
    public static class SystemProperties {

        /**
         * Value of the property, or "" when it is not set or cannot be read.
         */
        public static String get(String key) {
            try {
                // The class is not part of the public SDK, so it is looked up by name.
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method get = clazz.getMethod("get", String.class, String.class);
                // get is static, so the receiver is null; the default "" covers keys that are not
                // set.
                return (String) get.invoke(null, key, "");
            } catch (Exception e) {
                // Any reflection failure, including hidden-API restrictions, ends in "".
                Log.e(TAG, "fail to read system property " + key + ": " + e.getMessage());
                return "";
            }
        }
    }
}
