package com.solsavio.game.sdk;

/**
 * Callback of the X5 web view plugin initialisation.
 */
public interface GRX5InitListener {

    /**
     * The X5 kernel is unavailable or failed to initialise.
     */
    void onInitFail();
}
