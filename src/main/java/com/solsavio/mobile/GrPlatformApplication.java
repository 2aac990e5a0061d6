/*
 * Sets up crash capture for the app. The constructor installs the object as the default
 * uncaught-exception handler for all threads, empties the external log folder and creates a fresh,
 * empty, timestamped log file there. When a thread dies, uncaughtException writes a logcat dump
 * followed by the stack trace into an HTML file under the external root folder. It then passes the
 * crash to the handler that was the default before, or uploads logs if there was none. The static
 * app field is set either by onCreate or by getApp, which builds its own instance when app is
 * still null.
 */
package com.solsavio.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.log.GrUploadLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GrPlatformApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "SolsaVio.App";

    /**
     * Stays null until onCreate runs or getApp builds an instance, so getApplication can return
     * null before either happens.
     */
    private static GrPlatformApplication app = null;

    /**
     * When app is null, builds an instance through the private constructor, which runs the whole
     * handler and log-folder setup. A later onCreate overwrites the stored value with the
     * framework-created instance.
     */
    public static GrPlatformApplication getApp() {
        if (app == null) {
            app = new GrPlatformApplication();
        }

        return app;
    }
    public static Application getApplication(){
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance for getApp and getApplication, replacing any instance getApp
        // built earlier.
        app = this;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private static final boolean DEBUG = false;

    /**
     * Field initializers run before the constructor body, so this captures the default handler
     * from before the constructor replaces it with this object. uncaughtException chains to the
     * captured handler.
     */
    private Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    private GrPlatformApplication() {
        // From here on, every thread without its own handler reports crashes to uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);

        try {
            // Clears the log folder's contents before the new file is made. If getLogExternalRoot
            // returns null, getPath throws a NullPointerException; the catch below logs it and no
            // log file is created.
            CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
            File fold = getLogExternalRoot();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
            // The name is "gr", then the time in the pattern yyyy-MM-dd_HH.mm.ss.SSS formatted in
            // the device's default locale, then ".log".
            String fileName = "gr" +
                    sdf.format(new Date()) + ".log";
            File file = new File(fold, fileName);

            FileOutputStream fos = new FileOutputStream(file);

            // Opening and then closing a stream leaves the file created with zero length; nothing
            // is written to it here.
            new PrintStream(fos).close();
        } catch (Exception ex) {
            Log.e(TAG, "Can not initialize log output", ex);
        }
    }

    /**
     * Returns <external storage>/com.solsavio.mobile, creating it if needed. Returns null when the
     * storage directory is null or mkdirs fails.
     */
    private File getExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();

        if (retVal != null) {
            retVal = new File(retVal, "com.solsavio.mobile");
            if (!retVal.exists()) {
                boolean b = retVal.mkdirs();
                if (!b) {
                    retVal = null;
                }
            }
        }

        return retVal;
    }
    /**
     * Works like getExternalRoot but for the log subfolder: null when the storage directory is
     * null or mkdirs fails.
     */
    private File getLogExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();

        if (retVal != null) {
            retVal = new File(retVal, "com.solsavio.mobile"+File.separator+"log");
            if (!retVal.exists()) {
                boolean b = retVal.mkdirs();
                if (!b) {
                    retVal = null;
                }
            }
        }

        return retVal;
    }
    /**
     * Returns true only when external storage is mounted and desSize is strictly below the free
     * bytes, computed as available blocks times block size. With 1000 available blocks of 4096
     * bytes, a desSize of 4,095,999 passes and 4,096,000 fails.
     */
    public boolean isExternalStorageEnough(long desSize) {
        //real sizs of external storage
        boolean retval = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File root = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(root.getPath());
            long bSize = sf.getBlockSize();
            long bAvaliableCount = sf.getAvailableBlocks();
            retval = desSize < (bAvaliableCount * bSize);
            return retval;
        }
        return retval;
    }

    /**
     * Runs logcat with -d so it dumps the current buffer and exits instead of streaming, -v long
     * for the detailed format, and *:V for every tag at verbose level. Each line is copied into ps
     * followed by the platform line separator. An IOException ends the copy quietly, keeping any
     * lines already written.
     */
    private void logcat(PrintWriter ps) {
        try
        {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("long");
            commandLine.add("*:V");

            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            String lineSeparator = System.getProperty("line.separator");
            while ((line = bufferedReader.readLine()) != null)
            {
                ps.append(line);
                ps.append(lineSeparator);
            }
            bufferedReader.close();
        }
        catch (IOException e)
        {

        }

    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        try {
            File fold = getExternalRoot();
            // The crash file is named "crash_", the phone ID, "_", the time as yyyy-MM-dd
            // HH.mm.ss.SSS, then ".html". The fixed locale keeps this formatting independent of
            // device settings.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
            String fileName = "crash_" + PhoneBaseInfoHelper.getPhoneId(GRSDK.getInstance().getApplication()) + "_" +
                    sdf.format(new Date()) + ".html";
            File file = new File(fold, fileName);

            FileOutputStream fos = new FileOutputStream(file);

            PrintWriter ps = new PrintWriter(fos);
            // The log dump is written first, so the stack trace ends the file; closing ps flushes
            // both.
            logcat(ps);
            ex.printStackTrace(ps);

            ps.close();
        } catch (Exception e) {

        } finally {
            // This runs whether or not the file was written, so a write failure never keeps the
            // crash from reaching the earlier handler. Logs are uploaded here only when no earlier
            // handler existed.
            if (originalHandler != null) {
                originalHandler.uncaughtException(thread, ex);
            } else {
                GrUploadLog.uploadLogFile();
            }
        }
    }
}
