/*
 * Formats file sizes with binary units and one decimal.
 */
package com.solsavio.mobile.service;

import java.util.Locale;

/**
 * Text helpers for the update notification.
 */
public class GrUpdateTextHelp {

    /**
     * Formats a byte count for display, e.g. 512 gives "512B", 2048 gives "2.0K" and
     * 3670016 gives "3.5M".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        // Locale.US keeps a dot as the decimal separator; sizes past 1024 MB stay in M, e.g.
        // 2147483648 gives "2048.0M".
        return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
    }
}
