/*
 * Reports which of a list of runtime permissions the app still lacks.
 */
package com.solsavio.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions.
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the first of the permissions that is not granted, or null when all are.
     */
    public String lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Checked in the given order, so the first missing permission wins; with no arguments
            // the loop is skipped and null comes back.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return permission;
            }
        }
        return null;
    }
}
