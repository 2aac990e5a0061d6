/*
 * Copies the bundled asset WXPayEntryActivity.txt into the app's private files directory as
 * WXPayEntryActivity.java. A caller gets the shared instance from getInstance, which creates it on
 * first call under the class lock, and then calls createPackage with an Activity. createPackage
 * hands off to wirteData, which opens the asset through getInputStr and streams it to the output
 * file. Errors are logged and swallowed, so the caller gets neither a result nor an exception.
 */
package com.solsavio.mobile.createpackage;

import android.app.Activity;
import android.content.res.AssetManager;

import com.solsavio.mobile.log.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GrCreatePackage {
    private final String TAG = "GrCreatePackage";
    private static GrCreatePackage createPackage;

    public static synchronized GrCreatePackage getInstance(){
        if(createPackage == null){
            createPackage = new GrCreatePackage();
        }
        return createPackage;
    }

    public void createPackage(Activity activity){
        wirteData(activity);
    }

    private void wirteData(Activity activity){
        try (InputStream is = getInputStr(activity)) {
            OutputStream os = new FileOutputStream(activity.getFilesDir()+"/WXPayEntryActivity.java");
            int len = 0;
            byte[] buffer = new byte[1024];
            // read returns up to 1024 bytes and returns -1 at the end; for example, a 2500-byte
            // asset is written as 1024, 1024 and 452 bytes.
            while((len = is.read(buffer))!=-1){
                os.write(buffer, 0, len);
            }
            os.close();
            Log.i(TAG,"写入完成！");
        } catch (FileNotFoundException e) {
            Log.i(TAG,"IO异常！");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG,"IO异常！");
            e.printStackTrace();
        }
    }

    /**
     * Throws when the asset cannot be opened, so that nothing is written.
     */
    private InputStream getInputStr(Activity activity) throws IOException {
        AssetManager assets = activity.getAssets();
        try {
            return assets.open("WXPayEntryActivity.txt");
        } catch (IOException e) {
            Log.i(TAG,"出异常了");
           throw e;
        }
    }

    private File getOutputFile(Activity activity){
        String dir = activity.getPackageName();
        String path  = dir.replace(".", "/");
        path = path + "/wxapii/";
        File file = new File(path);
        Log.i(TAG,"desPath="+path);
        if(!file.exists()){
            file.mkdir();
        }
        File dirFile = new File("");
        Log.i(TAG,"dirFile="+dirFile.toString());
        return dirFile;
    }

}
