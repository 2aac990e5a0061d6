/*
 * Declares the single callback through which finished requests report back.
 */
package com.solsavio.mobile.base;

/**
 * Receives the result of a request; flag names the request it answers.
 */
public interface GrRequestCallback {
    void onGrRequestFinished(String flag, Object object);
}
