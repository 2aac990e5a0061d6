/*
 * Lists the SDK lifecycle callbacks a game receives for init, user-plugin init, login, login
 * cancel, logout, exit, permissions, payment and token binding. Most report an int code.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

public interface GrSDKCallBackListener {
    public void onInitResult(int result);

    public void onInitUserPluginResult(int state);

    public void onLogoutResult(int state);

    public void onExit();

    public void onLoginResult(GRToken token);

    public void onLoginCancel();

    public void onPermissionsResult(int state);

    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults);

    public void onPayResult(int result);

    public void onBindTokenResult(int result);
}
