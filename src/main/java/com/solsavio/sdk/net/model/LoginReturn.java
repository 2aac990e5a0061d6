/*
 * The login reply kept as the session. It adds the account id, name and status flags to the common
 * ret, error, msg and sessionid. Every field here has a setter, so the session can be changed
 * after login.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of do=login, kept as the session.
 */
public class LoginReturn extends CommenHttpResult {

    private String uid;
    private String uname;
    /**
     * Real-name state: "1" verified, "-1" pending, else not verified.
     */
    private String fcm;
    /**
     * "1" = phone bound.
     */
    private String bindPhone;
    /**
     * 1 = start the anti-addiction check.
     */
    private int check_verified;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * fcm is text, so "1" and "-1" are string comparisons. Any other value, including null, means
     * not verified.
     */
    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    /**
     * check_verified is the only int field in this class. It stays 0 when unset, which does not
     * start the check.
     */
    public int getCheck_verified() {
        return check_verified;
    }

    public void setCheck_verified(int check_verified) {
        this.check_verified = check_verified;
    }
}
