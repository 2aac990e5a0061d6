package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** B1: grInitSDK asks the server for the login mode; "1" is the platform's own login. */
public class InitJobTest extends SdkTestCase {

    @Test
    public void initWithPlatformLoginReportsInitAndUserPlugin() {
        startInitedGame();
        waitFor(() -> game.events.contains("onInitUserPluginResult 34"));
        assertEquals("onPermissionsResult -280", game.events.get(0));
        assertTrue(game.events.indexOf("onInitResult 0") > 0);
    }
}
