/*
 * Stands in as the pay plugin when none is configured, turning each pay request into a logged
 * warning and an immediate failure result sent through the GRSDK singleton.
 */
package com.solsavio.game.sdk.imp;

import com.solsavio.game.sdk.GRCode;
import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.log.Log;

/**
 * Pay plugin used when the channel configures none. It cannot take a payment, so every pay()
 * ends as a failed payment (CODE_PAY_FAIL), which the game receives as onPayResult(-61).
 */
public class GRSimpleDefaultPay implements GRPay {

    public GRSimpleDefaultPay() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // It offers no optional methods, whatever name is asked for.
        return false;
    }

    @Override
    public void pay(GRPayParams data) {
        // data may be null here; the log then shows a null order instead of throwing.
        Log.w("solsavio", "no pay plugin configured, order " + (data == null ? null : data.getOrderID()) + " cannot be paid");
        GRSDK.getInstance().onResult(GRCode.CODE_PAY_FAIL, "pay plugin not configured");
    }
}
