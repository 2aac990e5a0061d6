package com.solsavio.sdk.net.model;

/**
 * Registered account handed to the game's register listener: the name and the MD5 of the password.
 */
public class RegInfo extends LoginInfo {
}
