/*
 * Reads SDK configuration out of the APK: raw asset text, asset properties as a string map, and a
 * channel name taken from the name of a META-INF entry. Each reader opens its stream or zip, logs
 * an IOException instead of throwing it, and closes what it opened in a finally block.
 */
package com.solsavio.game.sdk;

import android.content.Context;

import com.solsavio.mobile.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers reading the SDK's config files from the assets and the channel mark from the APK.
 */
public class GRSDKTools {

    /**
     * Reads assets/&lt;assetsFile&gt; as UTF-8 text; null when it cannot be read.
     */
    public static String getAssetConfigs(Context context, String assetsFile) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsFile);
            // read() returns up to 1024 bytes per call and -1 at the end, so the loop appends
            // chunks until the stream is drained.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character
            // intact when it straddles two 1 KB chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("solsavio", "fail to read assets file " + assetsFile + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Reads assets/&lt;assetsPropertiesFile&gt; as a properties file. The map is empty when the file
     * cannot be read.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        // Created before the try, so a failed open or parse returns an empty map, never null.
        Map<String, String> map = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsPropertiesFile);
            Properties prop = new Properties();
            // Reading through a UTF-8 reader instead of the raw stream lets values hold non-Latin
            // text, because Properties.load(InputStream) assumes ISO-8859-1.
            prop.load(new InputStreamReader(in, "UTF-8"));
            for (String key : prop.stringPropertyNames()) {
                map.put(key, prop.getProperty(key));
            }
        } catch (IOException e) {
            Log.e("solsavio", "fail to read assets file " + assetsPropertiesFile + ": " + e.getMessage());
        } finally {
            close(in);
        }
        return map;
    }

    /**
     * The logic channel is marked by an empty file META-INF/&lt;prefix&gt;&lt;channel&gt; in the APK.
     * Returns the text after the prefix, or "" when there is no such entry.
     */
    public static String getLogicChannel(Context context, String prefix) {
        // Example: with prefix "ch_", an entry named META-INF/ch_1001 gives the channel "1001".
        String start = "META-INF/" + prefix;
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry in the zip's order wins, and any later match is
                // ignored.
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (IOException e) {
            Log.e("solsavio", "fail to read the channel from the apk: " + e.getMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached both when no entry matches and when the APK cannot be read, so callers cannot
        // tell the two apart.
        return "";
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Shared by both asset readers; a failed close is only printed, so it never replaces the
     * method's result.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
