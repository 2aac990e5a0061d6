/*
 * A message-only exception for failed server calls that reports, through IEnhancedException, where
 * it was created and an optional cause. It carries no code or data of its own, though subclasses
 * may supply a code.
 */
package com.solsavio.sdk.net.exception;

import com.solsavio.sdk.net.IEnhancedException;

/**
 * Network or protocol failure while calling the server.
 */
public class NetworkException extends Exception implements IEnhancedException {

    public NetworkException(String message) {
        super(message);
    }

    @Override
    public String getOriginClass() {
        // Frame 0 is the method that constructed the exception, because constructor frames are
        // left out of the trace.
        return getStackTrace()[0].getClassName();
    }

    @Override
    public String getOriginMethod() {
        return getStackTrace()[0].getMethodName();
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public Exception getCausalException() {
        // No constructor sets a cause, so this is null unless initCause was called. A cause that
        // is an Error also gives null.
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
