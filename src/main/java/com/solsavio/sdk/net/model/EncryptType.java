package com.solsavio.sdk.net.model;

/**
 * How the password given to LoginService.login is encoded.
 */
public enum EncryptType {
    /**
     * As typed by the user.
     */
    no,
    /**
     * Already MD5-encoded (the stored password).
     */
    md5
}
