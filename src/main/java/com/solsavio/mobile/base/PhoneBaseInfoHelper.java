/*
 * Gathers device facts from Build, Runtime, ActivityManager and kernel files under /proc and /sys,
 * each as a separate static query with no shared state. The file readers fall back instead of
 * throwing: getCpuName falls back to Build.HARDWARE and getMaxCpuFreq to an empty string.
 */
package com.solsavio.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts sent with statistics and used in file names.
 */
public class PhoneBaseInfoHelper {

    /**
     * The processor's name: the "Hardware" line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String getCpuName(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first matching line wins; "Hardware\t: XYZ" yields "XYZ". Without a colon,
                // indexOf gives -1, so the whole line is returned, trimmed.
                if (line.startsWith("Hardware")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // falls back to Build.HARDWARE
        }
        // Reached both when no line matches and when reading fails; the context argument is never
        // used.
        return Build.HARDWARE;
    }

    /**
     * Baseband (radio) version; "" when unknown.
     */
    public static String getBaseband_Ver() {
        String version = Build.getRadioVersion();
        return version == null ? "" : version;
    }

    /**
     * Network type name (wifi, 4g …), as NetUtils names it.
     */
    public static String getNetWorkType(Context context) {
        return NetUtils.getNetworkStateName(context);
    }

    /**
     * Highest CPU frequency in kHz; "" when it cannot be read.
     */
    public static String getMaxCpuFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static int getNumCores() {
        // Counts the processors available to the runtime at the time of the call.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total memory (RAM) as text, e.g. "3.8 GB".
     */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // totalMem is in bytes; Formatter picks the unit and rounding for the context's locale.
        return Formatter.formatFileSize(context, memoryInfo.totalMem);
    }

    /**
     * {kernel version, Android version, model, build number}.
     */
    public static String[] getSysVersion(Context context) {
        // os.version holds the Linux kernel version on Android; the context argument is unused.
        return new String[]{System.getProperty("os.version"), Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY};
    }

    /**
     * The device id (see Util.getDeviceParams).
     */
    public static String getPhoneId(Context context) {
        return Util.getDeviceParams(context);
    }
}
