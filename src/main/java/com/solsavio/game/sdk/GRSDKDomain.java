/*
 * Wraps the domain map loaded from the assets, so lookups never face a null map; each key maps to
 * a base URL.
 */
package com.solsavio.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Server domains read from assets/solsavio_domain_config.properties (base URLs without a
 * trailing slash).
 */
public class GRSDKDomain {

    private Map<String, String> configs;

    public GRSDKDomain(Map<String, String> configs) {
        // A null map becomes an empty one, so contains is false and getString returns null for
        // every key.
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return configs.get(key);
    }
}
