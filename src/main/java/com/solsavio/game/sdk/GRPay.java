/*
 * Defines the pay plugin contract: a factory type constant and one method that starts a payment.
 */
package com.solsavio.game.sdk;

/**
 * Pay plugin contract. Implementations need a public constructor taking one Activity.
 */
public interface GRPay extends GRPlugin {
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_PAY;

    /**
     * Start a channel payment for the given params.
     */
    void pay(GRPayParams data);
}
