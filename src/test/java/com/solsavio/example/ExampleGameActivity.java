/*
 * Acts as the game's single Activity. onCreate registers one GrSDKCallBack through grInitSDK, and
 * report turns every callback into an entry in events plus a printed line. The public login, pay,
 * submitRole, logout and exit methods hand this Activity to GrAPI. Each lifecycle override calls
 * super first and then the matching GrAPI hook, so the framework's own handling always runs before
 * the SDK's. Outcomes arrive later through the callback, never as return values.
 */
package com.solsavio.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.GrAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's Activity: calls grInitSDK with a GrSDKCallBack, forwards its lifecycle and
 * activity results to GrAPI, and offers the game's calls (login, pay, role data, logout, exit).
 * Every callback it receives is printed and kept in {@link #events}.
 */
public class ExampleGameActivity extends Activity {

    /** The callbacks received, in order, e.g. "onInitResult 0". */
    public final List<String> events = new ArrayList<>();

    /**
     * Appends before printing, so an entry seen in events has already gone to standard output.
     * Callers match the exact format of name, space and value, e.g. "onInitResult 0".
     */
    private void report(String event) {
        events.add(event);
        System.out.println("[game] " + event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved-state hook runs before grInitSDK, so init is started only after the SDK has
        // seen this Activity's creation.
        GrAPI.getInstance().grOnCreate(savedInstanceState);
        GrAPI.getInstance().grInitSDK(this, new GrSDKCallBack() {
            @Override
            public void onPermissionsResult(int result) {
                report("onPermissionsResult " + result);
            }

            @Override
            public void onInitResult(int result) {
                report("onInitResult " + result);
            }

            @Override
            public void onInitUserPluginResult(int state) {
                report("onInitUserPluginResult " + state);
            }

            @Override
            public void onLoginResult(GRToken token) {
                // Only the user ID and name are recorded, e.g. "onLoginResult 42 player01". Checks
                // elsewhere match just the onLoginResult prefix.
                report("onLoginResult " + token.getUserID() + " " + token.getUsername());
            }

            @Override
            public void onLoginCancel() {
                report("onLoginCancel");
            }

            @Override
            public void onLogoutResult(int state) {
                report("onLogoutResult " + state);
            }

            @Override
            public void onPayResult(int result) {
                report("onPayResult " + result);
            }

            @Override
            public void onExit() {
                report("onExit");
                // The Activity closes here, once the SDK reports exit. exit() below only asks the
                // SDK and finishes nothing itself.
                finish();
            }
        });
    }

    /**
     * Returns at once, like every call below. The outcome comes back through onLoginResult or
     * onLoginCancel.
     */
    public void login() {
        GrAPI.getInstance().grLogin(this);
    }

    public void pay(GRPayParams params) {
        GrAPI.getInstance().grPay(this, params);
    }

    public void submitRole(GRUserExtraData data) {
        GrAPI.getInstance().grSubmitExtendData(this, data);
    }

    public void logout() {
        GrAPI.getInstance().grLogout(this);
    }

    public void exit() {
        GrAPI.getInstance().grExit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GrAPI.getInstance().grOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GrAPI.getInstance().grOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GrAPI.getInstance().grOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GrAPI.getInstance().grOnStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GrAPI.getInstance().grOnRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GrAPI.getInstance().grOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GrAPI.getInstance().grOnNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GrAPI.getInstance().grOnSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GrAPI.getInstance().grOnConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GrAPI.getInstance().grOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the other hooks, the result hook also gets this Activity, alongside the three
        // framework values passed through unchanged.
        GrAPI.getInstance().grOnActivityResult(requestCode, resultCode, data, this);
    }
}
