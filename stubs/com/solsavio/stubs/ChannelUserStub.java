package com.solsavio.stubs;

import android.app.Activity;

import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRCode;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUser;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for a channel's sign-in SDK: the user plugin (type 1, GRUser) of third-party login
 * mode, created by GRPluginFactory with the game's Activity. Like a channel it reports its init
 * to GRSDK, reports a login as a channel user (openid + channel token, checked by the stand-in
 * server's getToken) through GRSDK.onLoginResult, and a logout through GRSDK.onLogout. It does not
 * take over exit unless told to (setExitSupported), so the SDK's own exit dialog is used. The role
 * data and exit calls it gets are kept for tests to read.
 */
public class ChannelUserStub implements GRUser {
    private static final String TAG = "ChannelUserStub";
    /** Channel user id reported on login. */
    public static final String OPEN_ID = "10001";

    private static boolean cancelNext;
    private static boolean exitSupported;
    /** The role data of the last submitExtraData call. */
    public static GRUserExtraData lastExtraData;
    /** How often exit() was called. */
    public static int exitCalls;
    private final Activity activity;

    public ChannelUserStub(Activity activity) {
        this.activity = activity;
        // Posted, so SolsavioUser holds this plugin before the game reacts to the init result.
        GRSDK.getInstance().runOnMainThread(() -> {
            GRSDK.getInstance().onResult(GRCode.CODE_INIT_SUCCESS, "init success");
            GRSDK.getInstance().onResult(GRCode.CODE_INIT_USERPLUGIN_SUCCESS, "init userPlugin success");
        });
    }

    /** Makes the next login() report a cancel (GRCode.CODE_UNLOGIN) instead of a login. */
    public static void cancelNextLogin() {
        cancelNext = true;
    }

    /** Makes the channel take over exit (isSupportMethod("exit")) or leave it to the SDK. */
    public static void setExitSupported(boolean supported) {
        exitSupported = supported;
    }

    @Override
    public void login() {
        GRSDK.getInstance().runOnMainThread(() -> {
            if (cancelNext) {
                cancelNext = false;
                GRSDK.getInstance().onResult(GRCode.CODE_UNLOGIN, "login cancel");
                return;
            }
            try {
                JSONObject ext = new JSONObject().put("openid", OPEN_ID)
                        .put("token", "ch-" + System.currentTimeMillis());
                GRSDK.getInstance().onLoginResult(ext.toString(), activity);
            } catch (JSONException e) {
                GRSDK.getInstance().onResult(GRCode.CODE_LOGIN_FAIL, e.toString());
            }
        });
    }

    @Override
    public void loginCustom(String tjParam) {
        login();
    }

    @Override
    public void switchLogin() {
        logout();
        login();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
        GRSDK.getInstance().runOnMainThread(() -> GRSDK.getInstance().onLogout());
    }

    @Override
    public void submitExtraData(GRUserExtraData extraData) {
        Log.d(TAG, "submitExtraData dataType " + extraData.getDataType());
        lastExtraData = extraData;
    }

    @Override
    public void exit() {
        Log.d(TAG, "channel exit");
        exitCalls++;
    }

    @Override
    public void postGiftCode(String value) {
        Log.d(TAG, "postGiftCode " + value);
    }

    @Override
    public void realNameRegister() {
        Log.d(TAG, "realNameRegister");
    }

    @Override
    public void queryAntiAddiction() {
        Log.d(TAG, "queryAntiAddiction");
    }

    @Override
    public void reportAgent(GRAgentReportData reportData) {
        Log.d(TAG, "reportAgent");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return exitSupported || !"exit".equals(methodName);
    }
}
