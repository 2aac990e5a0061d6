/*
 * Delivers a request's result asynchronously: the callback runs later on the looper thread behind
 * the given WeakHandler, never inside the caller's stack.
 */
package com.solsavio.mobile.base;

/**
 * Hands a request's result to its callback on the handler's thread.
 */
public class GrRequestSend {

    /**
     * Posts callback.onGrRequestFinished(flag, result) to the handler; does nothing when the
     * callback is null. The result is passed on unchanged.
     */
    public static void doGrRequestFinished(final String flag, final Object result,
                                           final GrRequestCallback callback, WeakHandler handler) {
        // A null callback returns before the handler is touched, so the handler may also be null
        // in that case.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGrRequestFinished(flag, result);
            }
        });
    }
}
