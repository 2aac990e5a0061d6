/*
 * Static helpers used by the SDK screens and reports. Manifest meta-data is read through
 * getMetaData, which never returns null. The device id comes from ANDROID_ID or from a generated
 * id kept in ImageUtils preferences. setGrPhoneModel gathers hardware, network, memory and storage
 * figures into PhoneModel's static fields for later requests. The rest handle the float button
 * position, click throttling, a name check, the soft keyboard, dialog window flags, and nested
 * size helpers.
 */
package com.solsavio.statistics.util;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsavio.game.sdk.plugin.SolsavioMSAID;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.PhoneModel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * Mixed helpers: manifest meta-data, device ids and info, soft keyboard, dialogs.
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * Preference key of the id generated when the device gives no ANDROID_ID.
     */
    private static final String DEVICE_UUID_KEY = "solsavio_device_uuid";

    /**
     * Preference key of the float button position, saved as "x|y" in pixels by GrFloatViewOntouch.
     */
    private static final String FLOAT_LOCATION_KEY = "solsavio_float_location";

    /**
     * Two calls closer than this (ms) count as a double click.
     */
    private static final long DOUBLE_CLICK_TIME = 500;

    /**
     * One timestamp shared by every caller of isFastDoubleClick in the process, whatever view was
     * clicked; it is not synchronized.
     */
    private static long lastClickTime;

    /**
     * Int &lt;meta-data&gt; of the application; 0 when absent.
     */
    public static int getIntFromMateData(Context context, String key) {
        // Bundle.get returns the type stored in the manifest, such as an Integer for a number or a
        // String for text, so toString covers both.
        Object value = getMetaData(context).get(key);
        if (value == null) {
            return 0;
        }
        // Non-numeric text throws NumberFormatException to the caller; a value such as " 12 "
        // gives 12 after trim.
        return Integer.parseInt(value.toString().trim());
    }

    /**
     * String &lt;meta-data&gt; of the application (numbers as text); null when absent.
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = getMetaData(context).get(key);
        // Numeric meta-data comes back as its text form: 12345 gives "12345" and a float 1.0 gives
        // "1.0".
        return value == null ? null : value.toString();
    }

    private static Bundle getMetaData(Context context) {
        try {
            // Without GET_META_DATA, metaData would always be null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "fail to read meta-data: " + e.getMessage());
        }
        // An empty Bundle on any miss lets callers use get without a null check.
        return new Bundle();
    }

    /**
     * Unique device id: ANDROID_ID, or else a random id generated once and kept in the
     * preferences.
     */
    public static String getDeviceParams(Context context) {
        // ANDROID_ID can be null or empty on some devices and emulators, which leads to the stored
        // fallback below.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = ImageUtils.getStringKeyForValue(context, DEVICE_UUID_KEY);
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters with no dashes; it is saved so later calls return the same id
            // until the app's data is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            ImageUtils.setSharePreferences(context, DEVICE_UUID_KEY, id);
        }
        return id;
    }

    /**
     * OAID from the MSA plugin; "" when it is not available.
     */
    public static String getMSADeviceParams(Context context) {
        String oaid = SolsavioMSAID.getInstance().getDeviceID();
        // null becomes "" so the request field always has a value.
        return oaid == null ? "" : oaid;
    }

    /**
     * Fills the device fields of PhoneModel that the requests send.
     */
    public static void setGrPhoneModel(Context context) {
        // The PhoneModel fields are static, so the latest call wins for every request; call this
        // before sending requests that use them.
        PhoneModel.device_id = getDeviceParams(context);
        PhoneModel.device_brand = Build.BRAND;
        PhoneModel.device_model = Build.MODEL;
        PhoneModel.system = Build.VERSION.RELEASE;
        PhoneModel.network = NetUtils.getNetworkStateName(context);
        PhoneModel.app_version = CommonFunctionUtils.getSolsavioGameVersion(context);
        PhoneModel.oaid = getMSADeviceParams(context);
        PhoneModel.processor_model = PhoneBaseInfoHelper.getCpuName(context);
        // Number of processors available to the VM, sent as text.
        PhoneModel.cpu_count = Runtime.getRuntime().availableProcessors() + "";
        // This kernel file holds the top frequency in kHz; the value is "" when the file cannot be
        // read.
        PhoneModel.cpu_max_frequency = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        PhoneModel.screen_resolution = ScreenUtils.getScreenResolution(context);

        // Memory and disk sizes are sent in MB.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // totalMem needs API level 16 or later.
        PhoneModel.memory = toMB(memoryInfo.totalMem);
        PhoneModel.remain_memory = toMB(memoryInfo.availMem);
        // Measures the data partition, where app files live.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        PhoneModel.disk_size = toMB(statFs.getTotalBytes());
        PhoneModel.remain_disk_size = toMB(statFs.getAvailableBytes());
    }

    private static String toMB(long bytes) {
        // Integer division rounds down: 3221225471 bytes gives 3071.
        return (bytes / (1024 * 1024)) + "";
    }

    /**
     * First line of a text file; "" when it cannot be read.
     */
    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // An empty file gives a null line, which is returned as "".
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        } finally {
            // Closing in finally releases the file handle on both the success and the failure
            // path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saved float button position as percentages of the screen {x, y}. x is 0 (left edge) or 100
     * (right edge); {0, 40} when nothing is saved.
     */
    public static int[] getFloatPosition(Context context) {
        // Default position: left edge, 40% down the screen.
        int[] position = new int[]{0, 40};
        String saved = ImageUtils.getStringKeyForValue(context, FLOAT_LOCATION_KEY);
        if (TextUtils.isEmpty(saved) || !saved.contains("|")) {
            return position;
        }
        try {
            // split takes a regex, so the pipe is escaped; "0|800" gives ["0", "800"].
            String[] xy = saved.split("\\|");
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);
            int height = ScreenUtils.getScreenHeight(context);
            // Any non-zero x is treated as the right edge, since the button docks only on the two
            // sides.
            position[0] = x != 0 ? 100 : 0;
            // For example, y 800 on a 1920-pixel-high screen gives 800*100/1920 = 41 by integer
            // division; a zero height gives 0 rather than dividing by zero.
            position[1] = height > 0 ? y * 100 / height : 0;
        } catch (NumberFormatException e) {
            Log.e(TAG, "bad float position: " + saved);
        }
        return position;
    }

    /**
     * True when called again within DOUBLE_CLICK_TIME of the previous call.
     */
    public static boolean isFastDoubleClick(Context context) {
        long now = System.currentTimeMillis();
        // With calls at 1000 and 1300 ms, the second returns true and lastClickTime stays at 1000,
        // so a third call at 1600 returns false.
        if (now - lastClickTime < DOUBLE_CLICK_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True when the real name is made of Chinese characters only.
     */
    public static boolean checkNameChese(String name) {
        // Accepts only characters in U+4E00 to U+9FA5; a middle dot, a space or an empty string
        // fails, because '+' needs at least one character.
        return name != null && name.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * Whether the soft keyboard is currently serving the given field.
     */
    public static boolean checkInputMethodVisible(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(view) is true when that view is the current input method target.
        return imm != null && imm.isActive(editText);
    }

    /**
     * Hides the soft keyboard opened for the field.
     */
    public static void hideSoftInputForDialogFragment(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened; it uses the field's window token,
            // so the field must be attached.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the game's full-screen look while the dialog shows: hides the system bars and lets
     * the window use the notch area.
     */
    public static void applyDialogCompat(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Display cutout modes exist only from API level 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the dialog's content extend into the cutout along the short edges
            // of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        // Immersive sticky mode lets the bars come back briefly on a swipe, then hides them again
        // on its own.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * dp to px.
     */
    public static class DensityUtil {

        public static int dip2px(Context context, float dpValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives
            // 27.5 + 0.5 = 28.
            return (int) (dpValue * scale + 0.5f);
        }
    }

    /**
     * Screen size in pixels.
     */
    public static class GetScreenParams {

        public static int getWidth(Context context) {
            // Delegates to ScreenUtils, so the values include the system bars and follow the
            // current rotation.
            return ScreenUtils.getScreenWidth(context);
        }

        public static int getHeight(Context context) {
            return ScreenUtils.getScreenHeight(context);
        }
    }
}
