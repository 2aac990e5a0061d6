package com.solsavio.sdk.net.exception;

import com.solsavio.sdk.net.IEnhancedException;

import java.net.HttpURLConnection;

/**
 * The server call timed out (HTTP 408).
 */
public class TimeoutException extends Exception implements IEnhancedException {

    public TimeoutException() {
        super("HTTP " + HttpURLConnection.HTTP_CLIENT_TIMEOUT);
    }

    @Override
    public String getOriginClass() {
        return getStackTrace()[0].getClassName();
    }

    @Override
    public String getOriginMethod() {
        return getStackTrace()[0].getMethodName();
    }

    @Override
    public String getCode() {
        return String.valueOf(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
    }

    @Override
    public Exception getCausalException() {
        return getCause() instanceof Exception ? (Exception) getCause() : null;
    }

    /**
     * No payload is attached to this exception.
     */
    @Override
    public Object getDataObject() {
        return null;
    }

    @Override
    public void removeDataObject() {
    }
}
