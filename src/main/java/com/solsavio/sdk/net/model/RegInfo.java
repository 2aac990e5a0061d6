package com.solsavio.sdk.net.model;

/**
 * Registered account handed to the game's register listener.
 */
public class RegInfo {

    /**
     * Account name.
     */
    private String u;
    /**
     * MD5 of the password.
     */
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
