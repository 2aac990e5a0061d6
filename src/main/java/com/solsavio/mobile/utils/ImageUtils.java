/*
 * Collects the SDK's stored settings, session persistence and a few UI helpers. Every read and
 * write goes through one private preferences file; writes use apply, so they return before the
 * data reaches disk, though later reads in the same process already see them. The session is
 * stored as six separate keys, and the session-id key alone decides whether a session exists. The
 * image helpers download on the shared pool, cache to external storage and post the result to the
 * view's thread; the alpha helpers dim the activity window for a popup and restore it on dismiss.
 */
package com.solsavio.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.statistics.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The SDK's stored settings (one preferences file), the stored session, and image helpers.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** The one preferences file of the SDK. */
    private static final String PREFERENCES_NAME = "solsavio_preferences";

    /** Folder on external storage where downloaded images are cached. */
    private static final String CACHE_DIR = "/SolsavioDownload/";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app; every helper below calls this, so all keys
        // share one namespace.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // Each setter opens its own editor, so setting several keys this way makes several
        // separate writes.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Stored String; "" when absent.
     */
    public static String getStringKeyForValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * Stored int; 0 when absent.
     */
    public static int getIntKeyForValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * Stored boolean; false when absent.
     */
    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * Stored long; 0 when absent.
     */
    public static long getLongKeyForValue(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    /**
     * The stored session, or null when no session id is stored.
     */
    public static LoginReturn getLoginReturn(Context context) {
        SharedPreferences sp = getPreferences(context);
        String sessionid = sp.getString(Constants.SOLSAVIO_LOGIN_RETURN_SESSIONID, "");
        // An empty stored id counts as no session, so a session saved with an empty id reads back
        // as null.
        if (sessionid.length() == 0) {
            return null;
        }
        LoginReturn loginReturn = new LoginReturn();
        loginReturn.setSessionid(sessionid);
        loginReturn.setUname(sp.getString(Constants.SOLSAVIO_LOGIN_RETURN_UNAME, ""));
        loginReturn.setUid(sp.getString(Constants.SOLSAVIO_LOGIN_RETURN_UID, ""));
        loginReturn.setFcm(sp.getString(Constants.SOLSAVIO_LOGIN_RETURN_FCM, ""));
        loginReturn.setBindPhone(sp.getString(Constants.SOLSAVIO_LOGIN_RETURN_BINDPHONE, ""));
        // Fields other than the id fall back to "" or 0 when their keys are missing.
        loginReturn.setCheck_verified(sp.getInt(Constants.SOLSAVIO_LOGIN_RETURN_CHECK_VERIFIED, 0));
        return loginReturn;
    }

    /**
     * Stores the session; null removes the stored one.
     */
    public static void setLoginReturn(Context context, LoginReturn loginReturn) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (loginReturn == null) {
            // Removes exactly the keys getLoginReturn reads, so it returns null afterwards.
            editor.remove(Constants.SOLSAVIO_LOGIN_RETURN_SESSIONID)
                    .remove(Constants.SOLSAVIO_LOGIN_RETURN_UNAME)
                    .remove(Constants.SOLSAVIO_LOGIN_RETURN_UID)
                    .remove(Constants.SOLSAVIO_LOGIN_RETURN_FCM)
                    .remove(Constants.SOLSAVIO_LOGIN_RETURN_BINDPHONE)
                    .remove(Constants.SOLSAVIO_LOGIN_RETURN_CHECK_VERIFIED);
        } else {
            editor.putString(Constants.SOLSAVIO_LOGIN_RETURN_SESSIONID, loginReturn.getSessionid())
                    .putString(Constants.SOLSAVIO_LOGIN_RETURN_UNAME, loginReturn.getUname())
                    .putString(Constants.SOLSAVIO_LOGIN_RETURN_UID, loginReturn.getUid())
                    .putString(Constants.SOLSAVIO_LOGIN_RETURN_FCM, loginReturn.getFcm())
                    .putString(Constants.SOLSAVIO_LOGIN_RETURN_BINDPHONE, loginReturn.getBindPhone())
                    .putInt(Constants.SOLSAVIO_LOGIN_RETURN_CHECK_VERIFIED, loginReturn.getCheck_verified());
        }
        editor.apply();
    }

    /**
     * Stores the game's currency settings.
     */
    public static void setCoinInfoToSharePreferences(Context context, CoinInfo coinInfo) {
        // coinInfo must not be null; all four values go out in a single apply.
        getPreferences(context).edit()
                .putString(Constants.GAME_COIN_EXCHANGE_RATE, coinInfo.getExchange_rate())
                .putString(Constants.GAME_COIN_NAME, coinInfo.getCoin_name())
                .putString(Constants.GAME_NAME, coinInfo.getGame_name())
                .putString(Constants.GAME_RATE, coinInfo.getRate())
                .apply();
    }

    public static String getApplicationName(Context context) {
        return CommonFunctionUtils.getAppName(context);
    }

    public static boolean isQQClientAvailable(Context context) {
        // Delegates to CommonFunctionUtils.isAppInstalled with one fixed package name.
        return CommonFunctionUtils.isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static int dip2px(Context context, float dpValue) {
        return Util.DensityUtil.dip2px(context, dpValue);
    }

    /**
     * Saves the bitmap as &lt;external storage&gt;/SolsavioDownload/fileName.
     */
    public static void addImageToCache(Bitmap bitmap, String fileName) {
        // An existing file of the same name is overwritten; failures are only logged, so callers
        // get no result.
        File file = new File(Environment.getExternalStorageDirectory() + CACHE_DIR + fileName);
        // Creates the cache folder on first use; mkdirs does nothing when it already exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "addImageToCache: " + e.getMessage());
        }
    }

    /**
     * Downloads the image on the pool, caches it as fileName (see addImageToCache) and shows it
     * in the ImageView of the list row at position.
     */
    public static void downLoadAndSetBitmap(final int position, final ImageView imageView,
                                            final ViewGroup parent, final String fileName, final String url) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                // try-with-resources closes the stream whether decoding succeeds or fails.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // position is used only in this log message; nothing else reads it.
                    Log.e(TAG, "downLoadAndSetBitmap " + position + ": " + e.getMessage());
                    return;
                }
                // decodeStream gives null for data that is not an image; nothing is cached or
                // shown then.
                if (bitmap == null) {
                    return;
                }
                addImageToCache(bitmap, fileName);
                // parent.post moves setImageBitmap to the thread that owns the view hierarchy,
                // because views must not be touched from the pool.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Dims the activity while the popup shows and brightens it again when the popup closes.
     */
    public static void setBackGroundAlpha(PopupWindow popupWindow, final Activity activity) {
        // The window dims as soon as this is called; the restore waits for the popup's dismissal.
        setWindowAlpha(activity, 0.5f);
        // setOnDismissListener keeps one listener, so this replaces any dismiss listener the popup
        // had, and a later one set by the caller replaces this restore.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha 1.0 is fully opaque and 0.5 half transparent; it applies to the whole activity
        // window.
        lp.alpha = alpha;
        // The attributes object is changed in place but takes effect only once passed back through
        // setAttributes.
        activity.getWindow().setAttributes(lp);
    }
}
