/*
 * Gathers static helpers used across the mobile SDK. The channel getters read manifest meta-data
 * through one private lookup that replaces a missing value with a default. The other helpers query
 * the package manager, the connectivity service or the network interfaces, start system intents,
 * or delete files. None of them keeps state between calls.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Common helpers: the game's channel settings (manifest meta-data), app info, network state,
 * dialogs, files and process exit.
 */
public class CommonFunctionUtils {

    private static final String TAG = "CommonFunctionUtils";

    /** Meta-data key of the channel (agent) id. */
    private static final String AGENT_ID = "SOLSAVIO_AGENT_ID";
    /** Meta-data key of the site (place) id. */
    private static final String SITE_ID = "SOLSAVIO_SITE_ID";
    /** Meta-data key of the corps id. */
    private static final String CORPS_ID = "SOLSAVIO_CORPS_ID";
    /** Meta-data key of the game version (the same name as Constants.SOLSAVIO_GAME_VERSION). */
    private static final String GAME_VERSION = "SOLSAVIO_GAME_VERSION";

    /**
     * Dismisses the dialog if it is showing; null is allowed.
     */
    public static void cancelDialog(Dialog dialog) {
        // A null dialog or one that is not on screen is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Channel (agent) id; "0" when none is set.
     */
    public static String getAgentId(Context context) {
        // The ids default to "0" instead of null, so callers always get a non-null string.
        return getMetaData(context, AGENT_ID, "0");
    }

    /**
     * Site (place) id; "0" when none is set.
     */
    public static String getSiteId(Context context) {
        return getMetaData(context, SITE_ID, "0");
    }

    /**
     * Corps id; "0" when none is set.
     */
    public static String getCorpsId(Context context) {
        return getMetaData(context, CORPS_ID, "0");
    }

    /**
     * The channel configured for this package, as GrAPI.grGetAgentId reports it: the agent id.
     */
    public static String getConfigIni(Context context) {
        // Returns exactly what getAgentId returns, including its "0" default.
        return getAgentId(context);
    }

    /**
     * Game version the SDK reports to the server; "" when none is set.
     */
    public static String getSolsavioGameVersion(Context context) {
        // Unlike the ids, a missing version defaults to an empty string.
        return getMetaData(context, GAME_VERSION, "");
    }

    private static String getMetaData(Context context, String key, String defaultValue) {
        String value = Util.getStringFromMateData(context, key);
        // Only null falls back to the default; a value that is present but empty is returned as it
        // is.
        return value == null ? defaultValue : value;
    }

    /**
     * versionName of the app; "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flags 0 ask only for basic package info, which is enough for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersion: " + e.getMessage());
            return "";
        }
    }

    /**
     * The app's label.
     */
    public static String getAppName(Context context) {
        // loadLabel resolves the label from the app's resources, so it follows the device's
        // current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the system installer for the APK file.
     */
    public static void install(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may be an Application and not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type on the file URI routes the intent to the package
        // installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters: a package that is not installed throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's first non-loopback IPv4 address as dotted text; "0.0.0.0" when there is none.
     */
    public static String getStringIPAdress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped; interfaces are scanned in the order
                    // the system lists them, and the first match wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "getStringIPAdress: " + e.getMessage());
        }
        // Also returned after a SocketException, so a failure looks the same as having no address.
        return "0.0.0.0";
    }

    /**
     * Dotted IPv4 text as a number: a.b.c.d gives a*2^24 + b*2^16 + c*2^8 + d.
     */
    public static long ip2int(String ip) {
        long result = 0;
        for (String part : ip.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }

    /**
     * Finishes the activity and ends the process.
     */
    public static void exitApp(Activity activity) {
        activity.finish();
        // finish alone would leave the process and its static state, such as the SDK singletons,
        // alive; killProcess then ends the whole process.
        Process.killProcess(Process.myPid());
    }

    /**
     * Deletes everything inside the folder, keeping the folder itself.
     */
    public static void deleteSubFile(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir is not a readable directory, and the method then does
        // nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied first because File.delete removes only empty directories;
                // the delete below then removes the folder itself.
                deleteSubFile(file.getPath());
            }
            // A failed delete leaves that file in place and the loop goes on to the next one.
            file.delete();
        }
    }
}
