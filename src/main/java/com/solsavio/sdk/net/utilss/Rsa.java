/*
 * Produces the "RSA" signature: the Base64 key text is decoded into a PKCS#8 spec and turned into
 * a PrivateKey, then the UTF-8 bytes of the content are signed and returned as single-line Base64.
 */
package com.solsavio.sdk.net.utilss;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing (sign_type "RSA").
 */
public class Rsa {

    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * Signs content with SHA1withRSA.
     *
     * @param content    text to sign (UTF-8)
     * @param privateKey Base64 PKCS#8 RSA private key
     * @return Base64 signature, or null if the key or the signing fails
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key must be bare Base64 of PKCS#8 bytes; a malformed key makes decode or
            // generatePrivate throw, which the catch below turns into a null result.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line with no trailing newline, so it can go into
            // a form parameter as it is.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure lands here, including a null content or key, so callers must check the
            // result for null.
            e.printStackTrace();
        }
        return null;
    }
}
