/*
 * Holds the outcome of a login token check: a success flag, an optional message for failures, and
 * the user, token and verification fields for a success. The constructor that is called decides
 * suc, and setters can change fields afterwards.
 */
package com.solsavio.game.sdk.verify;

/**
 * Result of the login token verification (/user/getToken/index.php), built by
 * GRVerify.parseAuthResult. Only a token built from the server's data is successful.
 */
public class GRToken {

    private boolean suc;
    /**
     * Set only by the message constructor; it stays null for other failures and for a success.
     */
    private String msg;
    /**
     * Stays 0 on a failed token, because only the success constructor assigns it before a setter
     * does.
     */
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    /**
     * Null on any failed verification until setToken is called, since only the success constructor
     * sets it.
     */
    private String token;
    private String extension;
    private String channelID;
    private int check_verified;
    private int verified_pop;

    /**
     * Failed verification without a message (empty or unreadable reply).
     */
    public GRToken() {
        // All other fields keep their defaults: null strings and 0 ints.
        this.suc = false;
    }

    /**
     * Failed verification carrying the server's message.
     */
    public GRToken(String msg) {
        this.suc = false;
        this.msg = msg;
    }

    /**
     * Successful verification; the arguments are the reply's data fields.
     */
    public GRToken(int userID, String sdkUserID, String username, String sdkUserName, String token,
                   String extension, String channelID, int check_verified, int verified_pop) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUserName;
        this.token = token;
        this.extension = extension;
        this.channelID = channelID;
        this.check_verified = check_verified;
        this.verified_pop = verified_pop;
    }

    public boolean isSuc() {
        return suc;
    }

    /**
     * Overrides the flag the constructor chose, so the flag can disagree with whether the data
     * fields are filled.
     */
    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 1 means the anti-addiction dialog must be shown.
     */
    public int getVerified_pop() {
        return verified_pop;
    }
}
