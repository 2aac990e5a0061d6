/*
 * Request helpers shared by the services. formValue encodes one parameter, and encryptUDID builds
 * the uuid parameter from ApplicationContext.
 */
package com.solsavio.sdk.net.service;

import android.util.Base64;

import com.solsavio.sdk.net.context.ApplicationContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Common base of the network services.
 */
public class BaseService {

    /**
     * A form or query value, URL-encoded as UTF-8; null is sent as the text "null".
     */
    protected static String formValue(String value) {
        try {
            // UTF-8 is always supported, so the catch path is not reached in practice. For
            // example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * The "uuid" request parameter: ApplicationContext's UDID encrypted with its RSA private key
     * (PKCS#1), Base64 and URL-encoded. Needs ApplicationContext.constructPrivateKey and UDID first.
     */
    protected String encryptUDID() throws Exception {
        ApplicationContext context = ApplicationContext.shareContext();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // A null privateKey makes init throw, so constructPrivateKey must have succeeded first.
        cipher.init(Cipher.ENCRYPT_MODE, context.privateKey);
        // PKCS#1 padding limits the input to the key size in bytes minus 11, for example 245 bytes
        // for a 2048-bit key. A longer UDID makes doFinal throw.
        byte[] encrypted = cipher.doFinal(context.UDID.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, and URL encoding then turns its +, / and = into
        // %2B, %2F and %3D.
        return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
    }
}
