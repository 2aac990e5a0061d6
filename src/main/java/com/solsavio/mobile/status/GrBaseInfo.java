/*
 * Holds process-wide app identity and login-session state in one lazily created instance. The app
 * id, app key and channel id are each looked up from the given Context on first need and then kept
 * in fields, so later calls ignore their Context argument. The session is kept in memory and also
 * mirrored through ImageUtils, and reads fall back to ImageUtils while the field is null.
 */
package com.solsavio.mobile.status;

import android.content.Context;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.statistics.util.Util;

public class GrBaseInfo {


    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance,
     * so the lock is only taken while the field is still null.
     */
    private volatile static GrBaseInfo instance;

    public static GrBaseInfo getInstance() {
        if (instance == null) {
            synchronized (GrBaseInfo.class) {
                if (instance == null) {
                    instance = new GrBaseInfo();
                }
            }
        }
        return instance;
    }


    public boolean isRestartWhenSwitchAccount() {
        return isRestartWhenSwitchAccount;
    }

    public void setRestartWhenSwitchAccount(boolean restartWhenSwitchAccount) {
        this.isRestartWhenSwitchAccount = restartWhenSwitchAccount;
    }

    private boolean isRestartWhenSwitchAccount = false;

    public String getAppId(Context context) {
        if (appId == null) {
            // Concatenating with an empty string turns the int into decimal text, so a meta-data
            // value of 123 becomes "123"; the result is never null, so this lookup runs at most
            // once.
            appId = Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID") + "";
        }
        return appId;
    }

    private String appId;
    private String appKey;

    public String getAppKey(Context context) {
        if (appKey == null) {
            appKey = Util.getStringFromMateData(context, "SOLSAVIO_APP_KEY");
        }
        return appKey;
    }



    private String channelId;

    public String getChannelId(Context context) {
        if(channelId==null){
            channelId = GrAPI.getInstance().grGetPlatformType(context);
        }
        return channelId;
    }

    private LoginReturn sessionObj;

    public LoginReturn getSessionObj(Context context) {
        if (sessionObj == null) {

            // The stored session is returned but not cached in sessionObj, so every call made
            // while the field is null reads from ImageUtils again.
            return ImageUtils.getLoginReturn(context);
        } else {
            return sessionObj;
        }
    }

    public void setSessionObj(Context context, LoginReturn sessionObj) {
        this.sessionObj = sessionObj;

        ImageUtils.setLoginReturn(context, sessionObj);
    }

}
