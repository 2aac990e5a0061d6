/*
 * Patches classes at runtime. loadFixedDex opens each patch archive in its own DexClassLoader and
 * reads that loader's dexElements array by reflection. It then writes a combined array back into
 * the pathList of the app's class loader, with the patch elements first. The app loader searches
 * dexElements in order, so a class in a patch shadows the app's copy, but only for classes not
 * already loaded before the call. findField does the reflective lookup for getField and setField.
 */
package com.solsavio.statistics.util;

import android.content.Context;

import com.solsavio.mobile.GrInjectInit;
import com.solsavio.mobile.log.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Hot fix: puts the patch dex files in front of the app's own dex files, so their classes are
 * found first by the app's class loader.
 */
public class GrFixDexUtils {

    private static final String TAG = "GrFixDexUtils";

    /**
     * Loads every .dex/.jar/.apk/.zip file of dexDir with a DexClassLoader (optimised into
     * &lt;filesDir&gt;/odex) and prepends its dex elements to the app class loader's.
     */
    public static void loadFixedDex(Context context, File dexDir) {
        // listFiles returns null when dexDir is missing or not a directory; nothing is loaded
        // then.
        File[] files = dexDir.listFiles();
        if (files == null) {
            return;
        }
        // The directory under filesDir given to DexClassLoader as its optimized-output location;
        // it is created once and shared by all patch files.
        File optimizedDir = new File(context.getFilesDir(), GrInjectInit.DEX_DIR);
        if (!optimizedDir.exists()) {
            optimizedDir.mkdirs();
        }
        ClassLoader appLoader = context.getClassLoader();
        // Each file is merged on its own, so of two patches the one handled later sits in front
        // and wins for classes both contain; listFiles gives no fixed order.
        for (File file : files) {
            String name = file.getName();
            if (!(name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk") || name.endsWith(".zip"))) {
                continue;
            }
            try {
                // The patch loader only serves to build dexElements for this file; its parent is
                // the app loader.
                DexClassLoader dexLoader = new DexClassLoader(file.getAbsolutePath(),
                        optimizedDir.getAbsolutePath(), null, appLoader);
                // The current dexElements are read on each pass, so they already include patches
                // merged earlier in the loop.
                Object appPathList = getField(appLoader, "pathList");
                Object patchElements = getField(getField(dexLoader, "pathList"), "dexElements");
                Object appElements = getField(appPathList, "dexElements");
                // The field gets a new, longer array because Java arrays cannot grow in place.
                setField(appPathList, "dexElements", combineArray(patchElements, appElements));
                Log.i(TAG, "loaded fixed dex " + name);
            } catch (Exception e) {
                // A failing file is logged and skipped; files merged before it stay in place.
                Log.e(TAG, "fail to load fixed dex " + name + ": " + e.toString());
            }
        }
    }

    /**
     * New array holding first's elements, then second's.
     */
    private static Object combineArray(Object first, Object second) {
        int firstLength = Array.getLength(first);
        int secondLength = Array.getLength(second);
        // The array type comes from first's component type and both arrays must share it, or
        // arraycopy throws ArrayStoreException; lengths 1 and 5 give 6 elements with the patch at
        // index 0.
        Object result = Array.newInstance(first.getClass().getComponentType(), firstLength + secondLength);
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

    private static Object getField(Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
        return findField(obj.getClass(), name).get(obj);
    }

    private static void setField(Object obj, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(obj.getClass(), name).set(obj, value);
    }

    /**
     * Field declared by the class or one of its superclasses (pathList lives in
     * BaseDexClassLoader).
     */
    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Returns the first declaration found going upward, so a subclass field hides a superclass
        // field of the same name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only after the walk has gone past the top of the hierarchy without a match.
        throw new NoSuchFieldException(name);
    }
}
