/*
 * Holds only the status of marking a notice as read. An unset ret stays 0, which is not the ok
 * value.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of do=notice_read (mark a notice as read).
 */
public class AlreadyReadJBean {

    /**
     * 1 = ok.
     */
    private int ret;

    public int getRet() {
        return ret;
    }
}
