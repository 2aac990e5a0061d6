package com.solsavio.game.sdk;

/**
 * Payload of GRSDKListener.onPayResult.
 */
public class GRPayResult {
}
