/*
 * Holds the claim status and the claimed code. ret is a String here, so compare it to the text
 * "1".
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of do=get_gamecode (claim a gift code).
 */
public class GiftCodeJBean {

    /**
     * "1" = ok (a string, unlike the other replies).
     */
    private String ret;
    /**
     * The claimed code.
     */
    private String code;

    public String getRet() {
        return ret;
    }

    public String getCode() {
        return code;
    }
}
