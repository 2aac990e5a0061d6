/*
 * Customer-service contacts: a phone number and two addresses as text, plus the ints ret and
 * state. Both ints stay 0 when unset, and 0 is not the ok value for ret.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of kf.php: customer-service contacts.
 */
public class KfAddress {

    /**
     * 1 = ok.
     */
    private int ret;
    private String phonenum;
    private String contact_url;
    private String qq_url;
    private int state;

    public int getRet() {
        return ret;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getContact_url() {
        return contact_url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public int getState() {
        return state;
    }
}
