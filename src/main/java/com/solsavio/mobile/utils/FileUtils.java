/*
 * Copies a folder or file from the app's assets to storage on the shared pool, then posts the
 * outcome to the main thread through a handler bound to the main looper. The single instance keeps
 * the application context, so one callback slot serves every copy. That slot is read when the
 * result arrives, not when the copy starts.
 */
package com.solsavio.mobile.utils;

import android.content.Context;
import android.os.Looper;

import com.solsavio.mobile.base.WeakHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies asset folders to files. The copy runs on the pool; its outcome reaches the
 * FileOperateCallback on the main thread.
 */
public class FileUtils {
    private static FileUtils instance;

    private final Context context;
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    private FileOperateCallback callback;

    private FileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtils(context);
        }
        return instance;
    }

    /**
     * Starts copying the asset folder assetPath into destDir and returns at once; the result goes
     * to the callback set with setFileOperateCallback.
     */
    public FileUtils copyAssetsToSD(final String assetPath, final String destDir) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // copy walks the tree depth-first; the first IOException ends the whole copy
                    // and leaves what was already written in place.
                    copy(assetPath, new File(destDir));
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so a callback set on the main thread right
                        // after copyAssetsToSD returns is already in place when this runs.
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * Copies an asset file, or an asset folder with everything in it, to dest.
     */
    private void copy(String assetPath, File dest) throws IOException {
        String[] names = context.getAssets().list(assetPath);
        // AssetManager.list gives an empty array for a file, so an empty result is treated as a
        // file and copied byte for byte.
        if (names == null || names.length == 0) {
            dest.getParentFile().mkdirs();
            InputStream in = context.getAssets().open(assetPath);
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } finally {
                in.close();
                out.close();
            }
            return;
        }
        dest.mkdirs();
        for (String name : names) {
            // Example: assetPath "res" holding "a.png" and a folder "b" copies to destDir/a.png
            // and to destDir/b with its contents.
            copy(assetPath + "/" + name, new File(dest, name));
        }
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    /**
     * Outcome of a copy.
     */
    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }
}
