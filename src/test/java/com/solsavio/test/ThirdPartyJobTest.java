/*
 * Runs the SDK in channel mode. Before each test the plugin config is loaded from the
 * plugins/channel resource folder through TestAssets, and StubServer is set to login mode 0, so
 * grLogin, grLogout, grExit and role data go to ChannelUserStub. Tests read results from the
 * game's event log and from ChannelUserStub's static fields, which outlive each test; that is why
 * the exit flag is reset afterwards and counters are read before each call.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.stubs.ChannelUserStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Third-party mode: the stand-in server answers login mode "0" and the test plugin config
 * (src/test/resources/plugins) names the channel sign-in stand-in as user plugin.
 * K plugin loading, D1 channel login, D2 logout, D3 exit, H1 role data to the channel.
 */
public class ThirdPartyJobTest extends SdkTestCase {

    @Before
    public void channelMode() throws Exception {
        // Loaded before startGame, so the plugin factory already holds the channel config when the
        // game initialises.
        GRPluginFactory.getInstance().loadPluginInfo(TestAssets.context(app(), "plugins/channel"));
        server.setLoginMode("0");
    }

    @After
    public void resetChannel() {
        ChannelUserStub.setExitSupported(false);
    }

    /** Starts the game and waits for the channel plugin's init results. */
    private void startChannelGame() {
        startGame();
        // The user plugin's init result arrives apart from onInitResult; waiting for the first and
        // then asserting the second makes sure both were reported.
        waitFor(() -> game.events.contains("onInitUserPluginResult 33"));
        assertTrue(game.events.contains("onInitResult 0"));
    }

    /** Waits out the SDK's double-click guard of grLogin. */
    private void pause() {
        // 600 ms is just over the 500 ms double-click window of grLogin.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** K: the user plugin is loaded by type; an unloadable pay plugin falls back, a missing user plugin does nothing. */
    @Test
    public void pluginsAreLoadedByTypeAndMissingOnesDoNothing() throws Exception {
        startChannelGame();
        assertTrue(GrAPI.getInstance().isSupportThird());
        // With empty pay params, the test expects the pay plugin to fall back and make onPayResult
        // -61 the latest event.
        SolsavioPay.getInstance().pay(new GRPayParams());
        assertEquals("onPayResult -61", game.events.get(game.events.size() - 1));

        // A config with no usable user plugin, then a full restart, so the new config takes
        // effect.
        GRPluginFactory.getInstance().loadPluginInfo(TestAssets.context(app(), "plugins/missing"));
        controller.pause().stop().destroy();
        startGame();
        // Login support disappears once the restarted game has loaded that config.
        waitFor(() -> !SolsavioUser.getInstance().isSupport("login"));
        pause();
        callLogin();
        settle();
        // The event log goes into the failure message, so any login event that did arrive is
        // visible.
        assertTrue(game.events.toString(), game.events.stream().noneMatch(e -> e.startsWith("onLogin")));
    }

    /** D1: grLogin goes to the channel, its login is verified by the server; a channel cancel is reported. */
    @Test
    public void loginThroughChannelAndCancel() {
        startChannelGame();
        pause();
        callLogin();
        // The expected result carries the channel's open id prefixed with ch_.
        waitFor(() -> game.events.contains("onLoginResult 5001 ch_" + ChannelUserStub.OPEN_ID));
        assertTrue(GrAPI.getInstance().grIsLogined(game));

        // Only the next channel login is cancelled.
        ChannelUserStub.cancelNextLogin();
        pause();
        callLogin();
        waitFor(() -> game.events.contains("onLoginCancel"));
    }

    /** D2: grLogout goes to the channel, whose logout reaches the game as onLogoutResult(-81). */
    @Test
    public void logoutThroughChannel() {
        startChannelGame();
        pause();
        callLogin();
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginResult")));
        game.logout();
        waitFor(() -> game.events.contains("onLogoutResult -81"));
        assertFalse(GrAPI.getInstance().grIsLogined(game));
    }

    /** D3: grExit shows the SDK's exit dialog unless the channel supports exit, which then takes it over. */
    @Test
    public void exitByDialogOrByChannel() {
        startChannelGame();
        game.exit();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog dialog = latestDialog();
        dialog.findViewById(GrR.id.gr_exit_sure).performClick();
        waitFor(() -> game.events.contains("onExit"));

        ChannelUserStub.setExitSupported(true);
        // The count is taken before the call, so the check holds whatever earlier calls left in
        // the static counter.
        int calls = ChannelUserStub.exitCalls;
        game.exit();
        waitFor(() -> ChannelUserStub.exitCalls == calls + 1);
        // The latest dialog is still the first one, so no second SDK exit dialog was shown.
        assertSame(dialog, latestDialog());
    }

    /** H1: role data also reaches the channel. */
    @Test
    public void roleDataReachesChannel() {
        startChannelGame();
        // Cleared first because the field is static and may still hold data from an earlier test.
        ChannelUserStub.lastExtraData = null;
        GRUserExtraData data = new GRUserExtraData();
        data.setDataType(GRUserExtraData.TYPE_ENTER_GAME);
        data.setRoleID("r1");
        data.setRoleName("hero");
        data.setServerName("s1");
        game.submitRole(data);
        // assertSame right after submitRole: the channel must get the very same object, on this
        // thread.
        assertSame(data, ChannelUserStub.lastExtraData);
    }
}
