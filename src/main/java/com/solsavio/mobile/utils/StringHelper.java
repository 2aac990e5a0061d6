/*
 * Tests strings for blankness; trim drops tabs and newlines too, so text of only tabs and newlines
 * counts as blank.
 */
package com.solsavio.mobile.utils;

/**
 * String checks.
 */
public class StringHelper {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
