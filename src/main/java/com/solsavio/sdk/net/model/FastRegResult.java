/*
 * Holds the generated account name and its plain password. Both have getters only and are null
 * until set.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of do=fastreg: a generated account.
 */
public class FastRegResult {

    private String uname;
    /**
     * Plain password.
     */
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
