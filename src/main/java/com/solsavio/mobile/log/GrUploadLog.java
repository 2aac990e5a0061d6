package com.solsavio.mobile.log;

import android.os.Environment;

import java.io.File;

public class GrUploadLog {

    private final static String TAG = "GrUploadLog";
    private static Object obj = new Object();

    private final static String SERVER_URL = "203.0.113.10";
    private final static String DEFAULT_PORT = "21";
    private final static String LOGIN_NAME = "loguser";
    private final static String LOGIN_PASSWORD = "YOUR_PASSWORD";
    private final static String PATH = "/var/www/html/falut/html/faultlog";

    public static void uploadLogFile() {
    }

    /**
     * Returns the "com.solsavio.mobile" folder under external storage, or null when storage is
     * unavailable or that folder does not exist. The folder is never created here.
     */
    private static File getExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();
        if (retVal != null) {
            retVal = new File(retVal, "com.solsavio.mobile");
            if (!retVal.exists()) {
                retVal = null;
            }
        }
        return retVal;
    }
}
