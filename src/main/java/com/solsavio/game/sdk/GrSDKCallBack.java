/*
 * Gives an empty body for every GrSDKCallBackListener method, so a game overrides only the
 * callbacks it needs. Because the class is abstract, it must still be subclassed, for example as
 * an anonymous class, even when nothing is overridden.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

public abstract class GrSDKCallBack implements GrSDKCallBackListener {
    // 默认实现onInitResult方法
    @Override
    public void onInitResult(int result) {

    }

    // 默认实现
    @Override
    public void onInitUserPluginResult(int state) {

    }

    // 默认实现
    @Override
    public void onLogoutResult(int state) {

    }

    // 默认实现onExit方法
    @Override
    public void onExit() {

    }

    // 默认实现onLoginResult方法
    @Override
    public void onLoginResult(GRToken token) {

    }

    @Override
    public void onPayResult(int result) {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onPermissionsResult(int result) {

    }

    /**
     * The signature matches Android's Activity permission-result callback, so a host can pass
     * those three arguments straight through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBindTokenResult(int result) {

    }
}
