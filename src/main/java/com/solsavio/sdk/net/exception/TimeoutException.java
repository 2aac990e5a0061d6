/*
 * A timeout failure whose message is "HTTP 408" and whose code is "408", both built from
 * HttpURLConnection.HTTP_CLIENT_TIMEOUT.
 */
package com.solsavio.sdk.net.exception;

import java.net.HttpURLConnection;

/**
 * The server call timed out (HTTP 408).
 */
public class TimeoutException extends NetworkException {

    public TimeoutException() {
        super("HTTP " + HttpURLConnection.HTTP_CLIENT_TIMEOUT);
    }

    @Override
    public String getCode() {
        return String.valueOf(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
    }
}
