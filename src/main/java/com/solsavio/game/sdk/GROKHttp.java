package com.solsavio.game.sdk;

/**
 * HTTP plugin on OkHttp (implementation shipped outside this SDK).
 */
public interface GROKHttp extends GRHttp {
}
