/*
 * Builds an application/x-www-form-urlencoded body from a string map: getFormatParams walks the
 * entries once and encode percent-encodes each key and value in UTF-8.
 */
package com.solsavio.sdk.net.utilss;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form encoding of request parameters.
 */
public class MapEncode {

    /**
     * Joins the map as "k1=v1&k2=v2...", keys and values URL-encoded in UTF-8, in the map's
     * iteration order.
     */
    public static String getFormatParams(Map<String, String> params) {
        // The separator is added before every entry except the first, so an empty map gives "" and
        // there is never a trailing '&'.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns a null key or value into the text "null" instead of throwing;
            // spaces become '+', so "a b&c" is sent as "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
