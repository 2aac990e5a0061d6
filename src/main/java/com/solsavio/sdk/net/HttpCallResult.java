package com.solsavio.sdk.net;

/**
 * Raw outcome of one HTTP call: the status and the body text (or the error message).
 */
public class HttpCallResult {

    /**
     * HTTP status, or 408 on timeout / 444 on a client-side error.
     */
    public int state;

    /**
     * Body text, or the error message.
     */
    public String result;
}
