/*
 * Runs the init sequence against the stub server, then checks the callbacks the game receives in
 * order and the values init leaves in shared preferences.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.stubs.StubServer;

import org.junit.Test;

/**
 * B1: grInitSDK asks the server for the login mode; "1" is the platform's own login. The replies
 * to the requests that follow are stored: customer-service contacts, register-protocol state,
 * bind-phone gift rule; the game's activation is reported.
 */
public class InitJobTest extends SdkTestCase {

    @Test
    public void initWithPlatformLoginReportsInitAndUserPlugin() {
        // Both values are set to 1, so the stored booleans checked below come out true.
        server.setRegisterProtocolState(1);
        server.setBindPhoneGiftRule(1);
        startInitedGame();
        waitFor(() -> game.events.contains("onInitUserPluginResult 34"));
        // The permissions callback is always the first event, and the init result comes after it.
        assertEquals("onPermissionsResult -280", game.events.get(0));
        assertTrue(game.events.indexOf("onInitResult 0") > 0);

        // These replies are stored independently and can land in any order, so all four are polled
        // together before the exact values are checked.
        waitFor(() -> ImageUtils.getStringKeyForBoolValue(game, "GAME_BIND_PHONE_GIFT_RULE")
                && ImageUtils.getStringKeyForBoolValue(game, "REGISTER_PROTOCOL_STATE")
                && "yes".equals(game.getSharedPreferences("activate_xml", 0).getString("gaoreflag", ""))
                && !ImageUtils.getStringKeyForValue(game, "solsavio_kfqqaddress_url").isEmpty());
        assertEquals("400-000-0000", ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_phonenum"));
        assertEquals(StubServer.BASE + "/kf.html", ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_url"));
        // The activation report carries the game's id, 1001 here.
        assertEquals("1001", server.requests("/tongji.php", null).get(0).get("game_id"));
    }
}
