package com.solsavio.sdk.net.model;

/**
 * Reply of do=reg.
 */
public class RegisterModel {

    /**
     * 1 = success.
     */
    private int ret;
    private int error;
    private String msg;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
