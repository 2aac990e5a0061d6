/*
 * Resolves resources by name at runtime through Resources.getIdentifier against the host's package
 * name, so code can reach them without a compiled R class; each public getter only fixes the
 * resource type.
 */
package com.solsavio.statistics.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the host package (names as in mobile.base.RConstants).
 * An unknown name gives 0.
 */
public class GrRUtil {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The package is context.getPackageName(), so getString(ctx, "x") looks up string/x in the
        // host app's own package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
