/*
 * Checks GrAPI's session getters against the values StubServer's demo login returns, then checks
 * that the setters change what the getters and preferences report, and finally that logout clears
 * the login state, uid and session id. The order is required: the setters run after the first
 * checks, and logout runs last.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.stubs.StubServer;

import org.junit.Test;

/** E3: the getters and setters of GrAPI after a platform login, and after logout. */
public class SessionGettersJobTest extends AppJobTestCase {

    @Test
    public void gettersAndSettersAfterLogin() {
        loginDemo();
        GrAPI api = GrAPI.getInstance();
        assertTrue(api.grIsLogined(game));
        assertEquals(StubServer.DEMO_USER, api.grGetAccount(game));
        assertEquals("1001", api.grGetUid(game));
        assertEquals("0", api.grGetFcm(game));
        assertTrue(api.grGetSessionId(game).length() > 0);
        assertFalse(api.isSupportThird());
        assertEquals("67", api.grGetPlatformType(game));
        assertEquals("1001", api.grSolsavioGameID(game));
        assertEquals("0", api.grGetAgentId(game));
        assertEquals("1.9.6.22", api.getVersion());

        api.grSetFcm(game, "1");
        // No getter is used for bind phone here; its effect is checked through the
        // SOLSAVIO_LOGIN_RETURN_BINDPHONE preference below.
        api.grSetBindPhone(game, "1");
        api.grSetSessionid(game, "s-2");
        assertEquals("1", api.grGetFcm(game));
        assertEquals("s-2", api.grGetSessionId(game));
        assertEquals("1", ImageUtils.getStringKeyForValue(game, "SOLSAVIO_LOGIN_RETURN_BINDPHONE"));

        game.logout();
        // Logout completes asynchronously, so the test waits for its callback before expecting
        // nulls.
        waitFor(() -> game.events.contains("onLogoutResult -81"));
        assertFalse(api.grIsLogined(game));
        assertNull(api.grGetUid(game));
        assertNull(api.grGetSessionId(game));
    }
}
