/*
 * Gives each of its seven listener callbacks an empty body, so an instance accepts init, login,
 * logout, auth, pay and permission results and drops them. A subclass overrides only the callbacks
 * it needs.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

public class GRDefaulGrSDKListener implements GRSDKListener {
    @Override
    public void onResult(int code, String msg) {

    }

    @Override
    public void onLoginResult(String data) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onAuthResult(GRToken token) {

    }

    @Override
    public void onPayResult(GRPayResult payResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onInitResult(GRInitResult initResult) {

    }
}
