/*
 * Result of a version check. state picks the action, and message, url, game_name and game_version
 * are text. An unset state stays 0, which is the no-update value.
 */
package com.solsavio.sdk.net.model;

/**
 * Reply of the version check (version_update.php).
 */
public class GrNewAppVersionInfo {

    /**
     * 0 = no update; 1/2 = optional (open url / download the APK); 3 = forced.
     */
    private int state;
    private String message;
    private String url;
    private String game_name;
    private String game_version;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getGame_name() {
        return game_name;
    }

    /**
     * The version as text. No version comparison happens in this class.
     */
    public String getGame_version() {
        return game_version;
    }
}
