/*
 * Holds what a game supplies at startup: an Android Context plus its app id, key and channel id,
 * each set and read through plain accessors with no checks.
 */
package com.solsavio.mobile.base;

import android.content.Context;

/**
 * The game's identity handed to GrControlCenter.inital.
 */
public class GrAppInfo {
    /**
     * The Context is kept as the reference passed in, for as long as this object lives.
     */
    private Context ctx;
    private String appId;
    private String appKey;
    private String channelId;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
