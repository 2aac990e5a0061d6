/*
 * Declares the device-id plugin contract: a type constant the plugin factory uses to pick the
 * plugin, plus queries for the id, readiness and device support.
 */
package com.solsavio.game.sdk;

/**
 * OAID (MSA device id) plugin contract. Implementations need a public no-arg constructor.
 */
public interface GRMSAID extends GRPlugin {
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_MSAID;

    /**
     * OAID of the device, or null when unavailable.
     */
    String getDeviceID();

    /**
     * True once the OAID SDK has finished initialising.
     */
    boolean isInited();

    /**
     * True if the device supports OAID.
     */
    boolean isSupported();
}
