/*
 * Read-only currency settings for a game. The fields have getters only, and both rates are kept as
 * text, so callers must parse exchange_rate and rate themselves.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of do=gameInfo: the game's currency settings.
 */
public class CoinInfo {

    /**
     * 1 = ok.
     */
    private int ret;
    /**
     * Coins per yuan.
     */
    private String exchange_rate;
    /**
     * Name of the game currency.
     */
    private String coin_name;
    /**
     * The game's display name as text, null until set.
     */
    private String game_name;
    /**
     * Rebate.
     */
    private String rate;

    /**
     * An unset ret stays 0, which does not mean ok.
     */
    public int getRet() {
        return ret;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getRate() {
        return rate;
    }
}
