/*
 * Varies the stub server's login-mode reply and checks which init callbacks the game receives and
 * which requests follow. Singletons such as GRPluginFactory and GRSDK outlive each test, so any
 * change made to them is either undone in finally or replaced before the next game starts.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKDomain;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.stubs.ChannelUserStub;
import com.solsavio.stubs.StubServer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * B1 other answers of the login-mode request: third-party mode initialises the plugins, "-1"
 * gives no init callback until the next grLogin asks again, no answer takes the mode from
 * meta-data when the backup domains are in use (and only toasts otherwise).
 */
public class InitModesJobTest extends AppJobTestCase {

    /**
     * Reads GRPluginFactory's private supportedPlugins map by reflection; the map returned is the
     * live one, so additions take effect at once and must be removed afterwards.
     */
    @SuppressWarnings("unchecked")
    private static Map<Integer, String> plugins() throws Exception {
        Field f = GRPluginFactory.class.getDeclaredField("supportedPlugins");
        f.setAccessible(true);
        return (Map<Integer, String>) f.get(GRPluginFactory.getInstance());
    }

    @Test
    public void thirdPartyAnswerInitialisesPlugins() throws Exception {
        // As a game's solsavio_plugin_config.xml would list it.
        plugins().put(1, ChannelUserStub.class.getName());
        // The entry is removed in finally because the factory instance outlives this test.
        try {
            server.setLoginMode("0");
            startInitedGame();
            waitFor(() -> game.events.contains("onInitUserPluginResult 33"));
            // In this mode, the result with code 33 arrives and the one with code 34 must not.
            assertFalse(game.events.contains("onInitUserPluginResult 34"));
            assertTrue(GrAPI.getInstance().isSupportThird());
        } finally {
            plugins().remove(1);
        }
    }

    @Test
    public void failedAnswerGivesNoInitUntilNextLoginAsksAgain() {
        // With "-1", init stops after the permissions callback.
        server.setLoginMode("-1");
        startGame();
        awaitRequests("/user/state.php", "login");
        // awaitRequests confirms that the mode request was sent, and settle lets pending work
        // finish, so the event list is final before it is compared.
        settle();
        assertEquals(List.of("onPermissionsResult -280"), game.events);

        server.setLoginMode("1");
        callLogin();
        waitFor(() -> game.events.contains("onInitUserPluginResult 34"));
        // The login waiting for the mode goes on to the login dialog.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(GrR.id.gr_account_login_log) != null);
        // There must be exactly two mode requests: the one made at start and the one grLogin made.
        assertEquals(2, server.requests("/user/state.php", "login").size());
    }

    @Test
    public void noAnswerTakesModeFromMetaDataOnBackupDomain() {
        server.setLoginMode(null);
        startGame();
        // With no answer while the primary domain is in use, only the network-error toast appears
        // and no init callback follows.
        waitFor(() -> game.getString(GrR.string.gr_network_error).equals(lastToast()));
        assertEquals(List.of("onPermissionsResult -280"), game.events);

        // The primary domain is down: its probe fails, the backup flag goes on, and the mode
        // comes from meta-data SOLSAVIO_CHANNELID 0 (platform login).
        controller.pause().stop().destroy();
        Map<String, String> domains = new HashMap<>();
        // Nothing is expected to listen on port 1, so the primary domains fail at once.
        domains.put("DOMAIN", "http://127.0.0.1:1");
        domains.put("DOMAIN_BACKUP", StubServer.BASE);
        domains.put("DOMAIN_TJ", "http://127.0.0.1:1");
        domains.put("DOMAIN_TJ_BACKUP", StubServer.BASE);
        GRSDK.getInstance().domainInfo = new GRSDKDomain(domains);
        server.reset();
        startGame();
        waitFor(() -> game.events.contains("onInitUserPluginResult 34"));
        assertTrue(game.events.contains("onInitResult 0"));
        assertTrue(GRSDK.getInstance().getBackup());
        // Later requests go to the backup domain.
        awaitRequests("/api/kf.php", null);
        awaitRequests("/tongji.php", null);
    }
}
