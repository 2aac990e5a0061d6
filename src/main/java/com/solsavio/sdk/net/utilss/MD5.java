/*
 * Produces hex-encoded MD5 digests of text for request signatures.
 */
package com.solsavio.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests for request signatures.
 */
public class MD5 {

    /**
     * Returns the MD5 digest of the UTF-8 bytes of text as 32 lower-case hex digits.
     */
    public static String getMD5String(String text) {
        try {
            // A null text throws NullPointerException here. The digest is always 16 bytes long.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // The mask turns the byte into a value from 0 to 255, so each byte yields exactly
                // two lower-case digits. For example, -1 becomes 255, which prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
