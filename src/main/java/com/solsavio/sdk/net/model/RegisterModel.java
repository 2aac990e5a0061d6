package com.solsavio.sdk.net.model;

/**
 * Reply of do=reg: the common {ret, error, msg}.
 */
public class RegisterModel extends CommenHttpResult {
}
