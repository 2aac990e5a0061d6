package com.solsavio.game.sdk;

/**
 * Payload of GRSDKListener.onInitResult.
 */
public class GRInitResult {
}
