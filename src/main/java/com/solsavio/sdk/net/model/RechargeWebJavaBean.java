/*
 * A pay-order reply with getters only. ret tells whether the order succeeded, and pay_url is the
 * page that continues the payment.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of the pay-order calls (sdk_heepay_alipay, wap_xw).
 */
public class RechargeWebJavaBean {

    /**
     * 0 = failure, 1 = ok.
     */
    private int ret;
    private String msg;
    private String orderid;
    /**
     * Page that completes the payment.
     */
    private String pay_url;
    /**
     * e.g. "weixin_h5".
     */
    private String pay_way;
    /**
     * Referer for pay_url when pay_way is "weixin_h5".
     */
    private String referer_url;

    /**
     * An unset ret stays 0, which reads as failure.
     */
    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    /**
     * Compared as text. referer_url applies only when this value equals "weixin_h5".
     */
    public String getPay_way() {
        return pay_way;
    }

    public String getReferer_url() {
        return referer_url;
    }
}
