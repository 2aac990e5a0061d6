/*
 * A name/password pair. p starts as "" rather than null, so getP returns null only after
 * setP(null), while u starts as null.
 */
package com.solsavio.sdk.net.model;

/**
 * An account: name and password (possibly MD5).
 */
public class LoginInfo {

    /**
     * Account name.
     */
    private String u;
    /**
     * Password; empty when only the name is known (the device's own account history).
     */
    private String p = "";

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
