/*
 * Hooks the HTTP plugin into the host application's lifecycle: every callback is logged, and only
 * attaching the base context does real work, initializing SolsavioHttp with 0.
 */
package com.solsavio.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.plugin.SolsavioHttp;

public class GrHttpApplication implements GRApplicationListener {
    @Override
    public void onProxyCreate() {
        Log.i("solsavio","plugin--http--onProxyCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.i("solsavio","plugin--http--onProxyAttachBaseContext");
        SolsavioHttp.getInstance().init(0);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.i("solsavio","plugin--http--onProxyConfigurationChanged");
    }
}
