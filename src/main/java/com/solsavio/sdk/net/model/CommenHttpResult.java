/*
 * The base reply shared by LoginReturn and RegisterModel. Success is ret == 1, and on failure
 * error explains why.
 */
package com.solsavio.sdk.net.model;

/**
 * Common reply {ret, error, msg, sessionid} of the account and phone calls.
 */
public class CommenHttpResult {

    /**
     * 1 = success.
     */
    private int ret;
    /**
     * Error code when ret is not 1.
     */
    private int error;
    private String msg;
    /**
     * Session id returned by do=getpwd_mobile_code.
     */
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * error is the only field without a setter, so callers can rewrite ret, msg and sessionid but
     * not the error code.
     */
    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
