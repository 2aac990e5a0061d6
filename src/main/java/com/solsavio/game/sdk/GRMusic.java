/*
 * Carries one parsed music action, readable through its getter.
 */
package com.solsavio.game.sdk;

/**
 * Background music command from the web page's JSON ({"action":"open"}).
 */
public class GRMusic {

    private String action;

    public String getAction() {
        return action;
    }
}
