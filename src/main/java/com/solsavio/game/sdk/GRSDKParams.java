/*
 * Gives typed read access to developer settings loaded from a properties file, with contains
 * guarding the lookups that would otherwise fail.
 */
package com.solsavio.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer parameters read from assets/solsavio_developer_config.properties.
 */
public class GRSDKParams {

    private Map<String, String> configs;

    public GRSDKParams(Map<String, String> configs) {
        // A null map (unreadable file) is kept as an empty one, so every key is simply absent.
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

    /**
     * Throws NumberFormatException when the value is absent or not a number; callers check
     * contains(key) first.
     */
    public int getInt(String key) {
        // The trim lets a value written as " 30 " in the properties file parse to 30.
        return Integer.parseInt(configs.get(key).trim());
    }
}
