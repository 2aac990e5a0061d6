/*
 * Holds the server's key text. Pass getPri_k2 to ApplicationContext.constructPrivateKey before any
 * call to encryptUDID.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of do=getprivkey.
 */
public class PrivateKeyResult {

    /**
     * Key text for ApplicationContext.constructPrivateKey.
     */
    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
