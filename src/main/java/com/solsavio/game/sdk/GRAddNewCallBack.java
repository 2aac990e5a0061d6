/*
 * Groups a callback interface the game implements to learn when verified login data is ready.
 */
package com.solsavio.game.sdk;

/**
 * Extra callbacks the game can register with GRSDK.
 */
public class GRAddNewCallBack {

    /**
     * Called after a successful token verification, once GRSDK holds the new user id and token.
     */
    public interface GetTokenData {
        void onGetTokenData();
    }
}
