/*
 * Sends every plain file directly inside the "com.solsavio.mobile" folder on external storage to a
 * fixed FTP directory. uploadLogFile runs the work on a new thread under a class-wide lock and
 * blocks the caller until that thread ends. upload resolves the server from the SDK parameters,
 * falls back to the built-in host and port, logs in, changes to PATH and stores each file under
 * its own name. Errors in connecting, login and transfer are logged and never thrown to the
 * caller.
 */
package com.solsavio.mobile.log;

import android.os.Environment;
import android.text.TextUtils;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKParams;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GrUploadLog {

    private final static String TAG = "GrUploadLog";
    /**
     * Shared by every upload thread, so two calls never run their FTP sessions at the same time.
     */
    private static Object lock = new Object();

    private final static String SERVER_URL = "203.0.113.10";
    private final static String DEFAULT_PORT = "21";
    private final static String LOGIN_NAME = "loguser";
    private final static String LOGIN_PASSWORD = "YOUR_PASSWORD";
    private final static String PATH = "/var/www/html/falut/html/faultlog";
    /**
     * Developer-config key ("host" or "host:port") that replaces SERVER_URL and DEFAULT_PORT.
     */
    private final static String SERVER_KEY = "GR_LOG_FTP_SERVER";

    /**
     * Uploads the files of the log folder (the crash reports) by FTP into PATH. The network work
     * runs on its own thread, which the caller waits for; failures are only logged.
     */
    public static void uploadLogFile() {
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                // A NumberFormatException from a malformed port is a RuntimeException and ends up
                // in this catch.
                synchronized (lock) {
                    try {
                        upload();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "upload failed: " + e);
                    }
                }
            }
        });
        upload.start();
        try {
            // join makes the call synchronous, so a call from the UI thread holds that thread for
            // the whole transfer.
            upload.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "upload interrupted");
        }
    }

    private static void upload() {
        File root = getExternalRoot();
        // listFiles gives null when the path is not a readable directory, and the method then
        // returns before any network work.
        File[] files = root == null ? null : root.listFiles();
        if (files == null) {
            return;
        }
        String host = SERVER_URL;
        int port = Integer.parseInt(DEFAULT_PORT);
        GRSDKParams params = GRSDK.getInstance().getSDKParams();
        // For example, "host:2121" splits into host "host" and port 2121, while a bare "host"
        // keeps port 21.
        if (params != null && params.contains(SERVER_KEY) && !TextUtils.isEmpty(params.getString(SERVER_KEY))) {
            String[] server = params.getString(SERVER_KEY).split(":");
            host = server[0];
            if (server.length > 1) {
                port = Integer.parseInt(server[1]);
            }
        }
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(host, port);
            // Both login and the directory change must succeed; otherwise the server's last reply
            // is logged and nothing is sent.
            if (!ftp.login(LOGIN_NAME, LOGIN_PASSWORD) || !ftp.changeWorkingDirectory(PATH)) {
                Log.e(TAG, "ftp refused: " + ftp.getReplyString());
                return;
            }
            // Passive mode makes the client open the data connection, which still works from
            // behind NAT on a phone.
            ftp.enterLocalPassiveMode();
            // Binary mode sends the bytes unchanged, so no ASCII line-ending conversion is
            // applied.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            for (File file : files) {
                // Subfolders are skipped, so only top-level files are sent.
                if (file.isFile()) {
                    InputStream in = new FileInputStream(file);
                    try {
                        ftp.storeFile(file.getName(), in);
                    } finally {
                        // Closed in finally so that a failed storeFile does not leave the file
                        // stream open.
                        in.close();
                    }
                }
            }
            ftp.logout();
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + e.getMessage());
        } finally {
            // Runs on every path, including a refused login, so the control connection is always
            // dropped.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "disconnect: " + e.getMessage());
                }
            }
        }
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
