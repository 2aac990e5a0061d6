/*
 * Checks the SDK's application hooks, Activity hooks and network listener through GrAPI and a
 * running game. The first test rewrites the app's meta-data to name two proxies, forces the HTTP
 * plugin to load again, and records every proxy call in PROXY_CALLS to prove their order. The
 * second sets a recording dynamic proxy as the activity callback and drives the game through each
 * lifecycle step. The third feeds network events straight to the registered listener and reads the
 * stored state back.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;

import com.solsavio.game.sdk.GRActivityCallback;
import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.NetworkCallbackImpl;
import com.solsavio.stubs.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A1/A2 application hooks (config, proxies in order, backup-flag expiry, create/config-change to
 * every proxy), A3 lifecycle forwarding with the floating button, A4 network state.
 */
public class AppHooksJobTest extends AppJobTestCase {

    /**
     * Shared by both proxy classes and cleared before the hooks run, so only this test's calls are
     * compared. The proxies are named in meta-data by class name, so the test cannot hand them a
     * list directly.
     */
    static final List<String> PROXY_CALLS = new ArrayList<>();

    /** A proxy named in meta-data SOLSAVIO_APPLICATION_PROXY_NAME. */
    public static class MetaProxy implements GRApplicationListener {
        public void onProxyCreate() { PROXY_CALLS.add("meta create"); }
        public void onProxyAttachBaseContext(Context base) {
            // GrHttpApplication comes first, so the HTTP plugin is loaded by now.
            PROXY_CALLS.add("meta attach http=" + SolsavioHttp.getInstance().isSupport("request"));
        }
        public void onProxyConfigurationChanged(Configuration c) { PROXY_CALLS.add("meta config"); }
    }

    /** The game's own application, named in meta-data TGRGame_Application. */
    public static class GameProxy implements GRApplicationListener {
        public void onProxyCreate() { PROXY_CALLS.add("game create"); }
        public void onProxyAttachBaseContext(Context base) { PROXY_CALLS.add("game attach"); }
        public void onProxyConfigurationChanged(Configuration c) { PROXY_CALLS.add("game config"); }
    }

    @Test
    public void appHooksLoadConfigAndReachProxiesInOrder() throws Exception {
        GRSDK sdk = GRSDK.getInstance();
        // These values come from the configuration loaded at start. The pay domain must point at
        // the server's BASE.
        assertEquals(1001, sdk.getAppID());
        assertEquals(StubServer.BASE, sdk.getDomainPay());
        assertEquals("GRSDK", sdk.getMetaData().getString("SOLSAVIO_CHANNEL_KEY"));

        // The package's live meta-data is edited, so the next attach reads the two proxy names set
        // below.
        Bundle meta = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        // The list is comma-separated and its first class does not exist. The expected calls below
        // hold only meta and game entries, so an unknown name is skipped and the rest still run.
        meta.putString("SOLSAVIO_APPLICATION_PROXY_NAME", "com.solsavio.test.NoSuchProxy," + MetaProxy.class.getName());
        meta.putString("TGRGame_Application", GameProxy.class.getName());
        Field http = SolsavioHttp.class.getDeclaredField("httpPlugin");
        http.setAccessible(true);
        // With the static plugin field cleared, a meta attach that reports http=true can only come
        // from the plugin being loaded again during attach.
        http.set(null, null);
        PROXY_CALLS.clear();
        // An expired backup flag is cleared on attach, a recent one kept.
        sdk.setBackup(true);
        // Puts the last backup time one second beyond the window: with a window W, the last time
        // is now minus W minus 1000 ms.
        sdk.setSolsavioBackupLastTime(System.currentTimeMillis() - sdk.getSolsavioBackupTime() - 1000);
        GrAPI.getInstance().grOnAppAttachBaseContext(app(), app());
        assertFalse(sdk.getBackup());
        sdk.setBackup(true);
        GrAPI.getInstance().grOnAppAttachBaseContext(app(), app());
        assertTrue(sdk.getBackup());

        GrAPI.getInstance().grOnAppCreate(app());
        GrAPI.getInstance().grOnAppConfigurationChanged(app(), new Configuration());
        // Attach ran twice, so its pair appears twice. Within each hook, the meta-data proxy is
        // called before the game's application.
        assertEquals(Arrays.asList("meta attach http=true", "game attach", "meta attach http=true", "game attach",
                "meta create", "game create", "meta config", "game config"), PROXY_CALLS);
    }

    @Test
    public void lifecycleReachesActivityCallbackAndFloatButton() {
        List<String> calls = new ArrayList<>();
        // A plugin's callback; it records the name of each method called.
        GRSDK.getInstance().setActivityCallback((GRActivityCallback) Proxy.newProxyInstance(
                GRActivityCallback.class.getClassLoader(), new Class<?>[]{GRActivityCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        try {
            loginDemo();
            // Starting the game and logging in must have produced create, start and resume first,
            // in that order.
            assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), calls.subList(0, 3));
            waitFor(() -> GrFloatView.getInstance().isShowing());
            View button = GrFloatView.getInstance().getContentView();
            controller.pause();
            // The floating button is hidden on pause, not dismissed, and shown again on resume.
            // Both changes are awaited with waitFor.
            waitFor(() -> button.getVisibility() == View.GONE);
            controller.resume();
            waitFor(() -> button.getVisibility() == View.VISIBLE);

            controller.pause().stop().restart();
            controller.newIntent(new Intent());
            controller.saveInstanceState(new Bundle());
            game.onConfigurationChanged(new Configuration());
            game.onRequestPermissionsResult(7, new String[0], new int[0]);
            Intent request = new Intent("com.solsavio.test.PICK");
            game.startActivityForResult(request, 5);
            // Delivers a result for request code 5 with result code 0 and no data, which reaches
            // onActivityResult.
            shadowOf(game).receiveResult(request, 0, null);
            controller.pause().stop().destroy();
            // After the manual destroy, the field no longer points at the destroyed Activity's
            // controller.
            controller = null;
            // Compared as sets because pause, stop and other steps run more than once. What is
            // checked is that each of the twelve hooks reached the callback.
            assertEquals(new HashSet<>(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop",
                    "onRestart", "onNewIntent", "onSaveInstanceState", "onConfigurationChanged",
                    "onRequestPermissionsResult", "onActivityResult", "onDestroy")), new HashSet<>(calls));
        } finally {
            // Resetting the callback keeps this test's recording handler from seeing later tests'
            // lifecycle calls.
            GRSDK.getInstance().setActivityCallback(null);
        }
    }

    @Test
    public void networkCallbackRecordsAvailability() {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().stream()
                .filter(c -> c instanceof NetworkCallbackImpl).findFirst().get();
        Network network = ShadowNetwork.newInstance(1);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        callback.onLost(network);
        assertFalse(ImageUtils.getStringKeyForBoolValue(app(), "GR_NETWORK_STATE"));
        callback.onCapabilitiesChanged(network, validated);
        assertTrue(ImageUtils.getStringKeyForBoolValue(app(), "GR_NETWORK_STATE"));
        callback.onLost(network);
        // After a loss, availability alone sets the state back to true, without a capabilities
        // change.
        callback.onAvailable(network);
        assertTrue(ImageUtils.getStringKeyForBoolValue(app(), "GR_NETWORK_STATE"));
    }
}
