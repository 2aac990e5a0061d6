/*
 * Blank tests for the network layer; isBlank is the negation of isNotBlank, so the two always
 * agree.
 */
package com.solsavio.sdk.net.utilss;

/**
 * String checks for the network layer.
 */
public class StringHelper {

    /**
     * True if text is null, empty or whitespace only.
     */
    public static boolean isBlank(String text) {
        return !isNotBlank(text);
    }

    /**
     * True if text is not null and has a non-whitespace character.
     */
    public static boolean isNotBlank(String text) {
        // trim strips every character up to U+0020, so text such as "  \t\n" counts as blank.
        return text != null && text.trim().length() > 0;
    }
}
