/*
 * Declares the TT channel plugin contract: a factory type constant plus queries for the channel
 * id, its SDK version and whether it is available.
 */
package com.solsavio.game.sdk;

/**
 * TT channel plugin contract. Implementations need a public no-arg constructor.
 */
public interface GRTTChannel extends GRPlugin {
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_TT_CHANNEL;

    /**
     * Channel name/id of the TT channel.
     */
    String getChannel();

    /**
     * Version of the TT channel SDK.
     */
    String getVersion();

    /**
     * True when the TT channel is available.
     */
    boolean isSupported();
}
