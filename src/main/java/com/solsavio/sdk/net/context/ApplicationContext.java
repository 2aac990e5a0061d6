/*
 * Holds one process-wide context, created eagerly, whose UDID and private key are read by
 * BaseService.encryptUDID. Both are public fields that callers set directly, and nothing here
 * coordinates access to them.
 */
package com.solsavio.sdk.net.context;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Process-wide network context: the device UDID and the private key handed out by the server
 * (do=getprivkey). Both are the inputs of the encrypted "uuid" request parameter.
 */
public class ApplicationContext {

    private static final ApplicationContext instance = new ApplicationContext();

    /**
     * Device unique id.
     */
    public String UDID;

    /**
     * RSA private key built by constructPrivateKey; null until then.
     */
    public PrivateKey privateKey;

    public static ApplicationContext shareContext() {
        return instance;
    }

    /**
     * Builds privateKey from the server's key text (pri_k2): a Base64 PKCS#8 RSA private key.
     */
    public void constructPrivateKey(String key) throws Exception {
        // Base64.DEFAULT decoding accepts line breaks in the text. Bad Base64 or bad key data
        // throws, and privateKey then keeps its old value, because it is assigned only after
        // generatePrivate succeeds.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
    }
}
