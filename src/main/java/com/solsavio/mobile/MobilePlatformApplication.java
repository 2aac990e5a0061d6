/*
 * Installs crash capture: the constructor makes the object the default uncaught-exception handler,
 * empties the external log folder and creates an empty timestamped log file. On a crash,
 * uncaughtException writes a logcat dump and then the stack trace into an HTML file in the
 * external root folder. Afterwards it passes the crash to the earlier default handler, or uploads
 * logs if there was none. The static app field is set only by getApp; with no onCreate override
 * here, an instance the framework creates is never stored.
 */
package com.solsavio.mobile;

import android.app.Application;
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

public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "SolsaVio.App";

    /**
     * Null until getApp is first called; getApp is the only place that assigns it.
     */
    private static MobilePlatformApplication app = null;

    /**
     * The first call runs the private constructor and so the full handler and log-folder setup;
     * later calls return that same instance.
     */
    public static MobilePlatformApplication getApp() {
        if (app == null) {
            app = new MobilePlatformApplication();
        }

        return app;
    }

    private static final boolean DEBUG = false;

    /**
     * Initialized before the constructor body runs, so it holds the default handler from before
     * this object replaced it.
     */
    private Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    private MobilePlatformApplication() {
        // From this point, every thread without its own handler sends crashes to
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);

        try {
            // A null log folder makes getPath throw; the catch logs it and no log file is created.
            CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
            File fold = getLogExternalRoot();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
            String fileName = "gr" +
                    sdf.format(new Date()) + ".log";
            File file = new File(fold, fileName);

            FileOutputStream fos = new FileOutputStream(file);

            // Creating and immediately closing the stream leaves an empty file named "gr" +
            // yyyy-MM-dd_HH.mm.ss.SSS + ".log".
            new PrintStream(fos).close();
        } catch (Exception ex) {
            Log.e(TAG, "Can not initialize log output", ex);
        }
    }

    /**
     * Returns the com.solsavio.mobile folder under external storage, creating it if absent.
     * Returns null if the storage directory is null or mkdirs fails.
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
    private File getLogExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();

        if (retVal != null) {
            retVal = new File(retVal, "com.solsavio.mobile"+ File.separator+"log");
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
     * True only if storage is mounted and desSize is strictly less than available blocks times
     * block size. For example, 10 blocks of 512 bytes accept 5119 but reject 5120.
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
     * Dumps the existing logcat buffer (-d), in long format, for all tags at verbose level,
     * appending each line plus the line separator to ps. An IOException stops the copy quietly,
     * leaving what was already appended.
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

            // If this is null, the File constructor below still accepts it and the name is used on
            // its own; any write failure is swallowed by the empty catch.
            File fold = getExternalRoot();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
            String fileName = "crash_" + PhoneBaseInfoHelper.getPhoneId(GRSDK.getInstance().getApplication()) + "_" +
                    sdf.format(new Date()) + ".html";
            File file = new File(fold, fileName);

            FileOutputStream fos = new FileOutputStream(file);

            PrintWriter ps = new PrintWriter(fos);
            logcat(ps);
            // The stack trace follows the logcat text, and close flushes the writer.
            ex.printStackTrace(ps);

            ps.close();
        } catch (Exception e) {

        } finally {
            // Runs even when writing failed. The earlier handler gets the crash if one existed;
            // otherwise logs are uploaded here.
            if (originalHandler != null) {
                originalHandler.uncaughtException(thread, ex);
            } else {
                GrUploadLog.uploadLogFile();
            }
        }
    }
}
