/*
 * An immutable name/value pair stored by Header. Both parts are fixed at construction and are not
 * checked, so either may be null.
 */
package com.solsavio.sdk.net;

/**
 * One HTTP header key/value pair.
 */
public class HeaderEntry {

    private final String key;
    private final String value;

    public HeaderEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
