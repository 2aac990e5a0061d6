/*
 * Installs dex files for hot fixes and downloads single files over HTTP. init copies the bundled
 * "dex" asset folder into the app's files directory, loads the copy through GrFixDexUtils and
 * records in preferences that hot fix is on. downlaodFile downloads on a new thread while the
 * caller polls a shared flag, so it returns within about three seconds whether or not the file has
 * finished.
 */
package com.solsavio.mobile;

import android.content.Context;
import android.util.Log;

import com.solsavio.mobile.utils.FileUtils;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrFixDexUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 支持热修复，将热修复的dex文件移动到相关目录并加载
 */
public class GrInjectInit {
    public static final String DEX_DIR = "odex";

    public static void init(Context context) {
        Log.i("FIX","fixed下载");
        // The copy target lies in the app's private files directory, and the loader is given the
        // same directory.
        File dexPath = new File(context.getFilesDir() + "/assets_classes");
        FileUtils.getInstance(context).copyAssetsToSD("dex", dexPath.getAbsolutePath())
                .setFileOperateCallback(new FileUtils.FileOperateCallback() {
                    @Override
                    public void onSuccess() {
                        // Runs only after the copy succeeds; on failure nothing is loaded and the
                        // preference is left as it was.
                        Log.i("FIX","外部加载dex！success");
                        GrFixDexUtils.loadFixedDex(context, dexPath);
                        ImageUtils.setSharePreferences(context, "solsavio_hotfix_open", true);
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                });
    }

    /**
     * Shared by every call: each call resets it to false, and the worker sets it to true only
     * after a full copy and a clean close.
     */
    static volatile Boolean downLoad = false;

    @SuppressWarnings("resource")
    public static boolean downlaodFile(String urlStr, String path, String fileName) {
        downLoad = false;
        new Thread(new Runnable() {
            public void run() {
                OutputStream output = null;
                InputStream input = null;
                HttpURLConnection conn = null;
                boolean copied = false;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    String pathName = path + "/" + fileName;
                    File file = new File(pathName);
                    input = conn.getInputStream();
                    System.out.println("FIXpathName:" + pathName);
                    // An existing file is removed first, so the copy always starts from an empty
                    // file.
                    if (file.exists()) {
                        System.out.println("exits");
                        file.delete();
                    }
                    // 文件夹不存在，则创建
                    File f = new File(path);
                    if (!f.exists()) {
                        // mkdir creates only the last level, so the parent of path must already
                        // exist.
                        f.mkdir();
                    }
                    file.createNewFile();
                    output = new FileOutputStream(file);
                    //读取大文件
                    byte[] buffer = new byte[1024];
                    int ch = -1;
                    // Uses a 1024-byte buffer and writes only the count actually read.
                    while ((ch = input.read(buffer)) != -1) {
                        output.write(buffer, 0, ch);
                    }
                    output.flush();
                    copied = true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                            // Success requires both a complete copy and an output close that did
                            // not throw.
                            if (copied) {
                                downLoad = true;
                                System.out.println("success");
                            }
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        System.out.println("fail");
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
        long st = System.currentTimeMillis();
        // Polls every 10 ms for up to 3000 ms; a download that takes longer returns false here,
        // although the thread keeps writing the file.
        while (!downLoad&&System.currentTimeMillis()-st<3000){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return downLoad;
    }
}
