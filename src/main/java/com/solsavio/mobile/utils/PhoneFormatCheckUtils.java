/*
 * Validates phone numbers against one fixed pattern.
 */
package com.solsavio.mobile.utils;

import java.util.regex.Pattern;

/**
 * Phone number format check.
 */
public class PhoneFormatCheckUtils {

    /** Mainland mobile numbers: 11 digits, "1" then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneLegal(String phone) {
        // matches needs the whole text to fit, so any spaces fail; phone must not be null.
        return MOBILE.matcher(phone).matches();
    }
}
