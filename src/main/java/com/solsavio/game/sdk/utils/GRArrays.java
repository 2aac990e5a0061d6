/*
 * Null-aware membership test: null matches only null, and a null or empty array contains nothing.
 */
package com.solsavio.game.sdk.utils;

public class GRArrays {
    public static boolean contain(Object[] objs, Object obj) {
        if (objs == null || objs.length == 0) return false;
        for (Object ele : objs) {
            if (ele == null ? obj == null : ele.equals(obj)) {
                return true;
            }
        }
        return false;
    }
}
