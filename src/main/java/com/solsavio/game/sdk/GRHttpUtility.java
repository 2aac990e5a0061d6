package com.solsavio.game.sdk;

/**
 * HTTP plugin on HttpURLConnection (implemented by imp.GRHttpUtilitySDK).
 */
public interface GRHttpUtility extends GRHttp {
}
