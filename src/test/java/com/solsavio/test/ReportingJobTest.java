/*
 * Drives the SDK's reporting calls through the running example game and checks what reaches
 * StubServer. It covers role-data uploads to /getUserInfo.php with their kf lookup, behaviour
 * events to /event.php, kf contact values kept in shared preferences, and a device upload to
 * /user/sdk_passport.php. Each test logs in or starts the game, triggers a call, then polls the
 * server's recorded requests with waitFor, because the SDK sends from its own pool. The helpers
 * filter those records by one request parameter, so a test's checks ignore requests made for other
 * roles or actions.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.stubs.StubServer;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * H1 grSubmitExtendData (role data; a dataType 3 report of a new role fetches the kf address),
 * H2 grUploadSDKBehavior (both forms), G6 grSetGamePlayerInfo, H3 device upload when its
 * preference asks.
 */
public class ReportingJobTest extends AppJobTestCase {

    /**
     * Filtering by roleId keeps the count exact for this role even when other kf requests were
     * recorded on the same server.
     */
    private List<Map<String, String>> kfRequestsFor(String roleId) {
        return server.requests("/api/kf.php", null).stream()
                .filter(p -> roleId.equals(p.get("roleId"))).collect(Collectors.toList());
    }

    /**
     * Polls until some /event.php request carries this sdk_action_id, then queries again to return
     * it, because waitFor only yields a boolean. If several requests share the id, the earliest
     * recorded one is returned.
     */
    private Map<String, String> awaitEvent(int actionId) {
        waitFor(() -> server.requests("/event.php", null).stream()
                .anyMatch(p -> String.valueOf(actionId).equals(p.get("sdk_action_id"))));
        return server.requests("/event.php", null).stream()
                .filter(p -> String.valueOf(actionId).equals(p.get("sdk_action_id"))).findFirst().get();
    }

    @Test
    public void submitExtendDataUploadsRoleAndFetchesKfOncePerRole() {
        loginDemo();
        // The id comes from nanoTime, so the role is new on every run and its first report must
        // trigger the kf fetch.
        String role = "r" + System.nanoTime();
        GRUserExtraData data = new GRUserExtraData().setDataType(3).setRoleID(role).setRoleName("hero")
                .setRoleLevel("7").setServerID("1").setServerName("s1");
        game.submitRole(data);
        // get(0) is the first upload; later the test counts three uploads in total for the three
        // submits.
        Map<String, String> upload = awaitRequests("/getUserInfo.php", null).get(0);
        assertEquals("3", upload.get("dataType"));
        assertEquals(role, upload.get("roleID"));
        assertEquals("7", upload.get("roleLevel"));
        assertEquals("1001", upload.get("userid"));
        assertEquals(StubServer.DEMO_USER, upload.get("user_name"));
        // The kf lookup follows the upload, so the test waits for it rather than asserting at
        // once.
        waitFor(() -> kfRequestsFor(role).size() == 1);
        assertEquals("hero", kfRequestsFor(role).get(0).get("roleName"));

        // A repeated dataType 3 report, then a dataType 4 report of the same role: both must
        // upload, but neither may fetch kf again.
        game.submitRole(data);
        // setDataType changes the same object and returns it, so this sends the very same role
        // with dataType 4.
        game.submitRole(data.setDataType(4));
        waitFor(() -> server.requests("/getUserInfo.php", null).size() == 3);
        // Waiting for the third upload is not enough: settle gives a late kf request time to
        // arrive before the count of one is checked.
        settle();
        assertEquals(1, kfRequestsFor(role).size());
    }

    @Test
    public void uploadSDKBehaviorSendsActionAndKeepsDid() {
        loginDemo();
        // The three-argument form passes a did; the two-argument call from the application context
        // passes none, yet the test expects did-1 on it too, so the first did must be kept.
        GrAPI.getInstance().grUploadSDKBehavior(game, 91, "did-1");
        GrAPI.getInstance().grUploadSDKBehavior(app(), 92);
        Map<String, String> first = awaitEvent(91);
        assertEquals("did-1", first.get("did"));
        assertEquals("1001", first.get("uid"));
        assertEquals(StubServer.DEMO_USER, first.get("user_name"));
        assertEquals("1001", first.get("game_id"));
        assertEquals("67", first.get("channel_id"));
        assertEquals("did-1", awaitEvent(92).get("did"));

        // After logout the user fields of a new event fall back to the values asserted below.
        game.logout();
        waitFor(() -> game.events.contains("onLogoutResult -81"));
        GrAPI.getInstance().grUploadSDKBehavior(app(), 93);
        assertEquals("0", awaitEvent(93).get("uid"));
        // The test expects the literal text null in user_name, not a missing parameter.
        assertEquals("null", awaitEvent(93).get("user_name"));
    }

    @Test
    public void setGamePlayerInfoStoresKfContactsAndClearsOnFailure() {
        startInitedGame();
        // Init fetches the kf address on its own; waiting for that first keeps it from overwriting
        // the old markers set next.
        waitFor(() -> !ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_url").isEmpty());
        ImageUtils.setSharePreferences(game, "solsavio_kfaddress_phonenum", "old");
        ImageUtils.setSharePreferences(game, "solsavio_kfaddress_url", "old");

        // Both stored values must be replaced with what StubServer returns, and the request must
        // carry the serverName passed here.
        GrAPI.getInstance().grSetGamePlayerInfo(game, "r9", "n9", "s9");
        waitFor(() -> "400-000-0000".equals(ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_phonenum"))
                && (StubServer.BASE + "/kf.html").equals(ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_url")));
        assertEquals("s9", kfRequestsFor("r9").get(0).get("serverName"));

        // The application context does as well.
        ImageUtils.setSharePreferences(game, "solsavio_kfaddress_phonenum", "old");
        GrAPI.getInstance().grSetGamePlayerInfo(app(), "r10", "n10", "s10");
        waitFor(() -> "400-000-0000".equals(ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_phonenum")));

        // A failed lookup clears both values.
        server.setDown(true);
        GrAPI.getInstance().grSetGamePlayerInfo(game, "r9", "n9", "s9");
        waitFor(() -> ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_phonenum").isEmpty()
                && ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_url").isEmpty());
    }

    @Test
    public void deviceInfoUploadedWhenPreferenceAsks() {
        // Left by an earlier run: a stored session and a failed upload.
        LoginReturn session = new LoginReturn();
        // Seeds what an earlier run would leave: a saved LoginReturn with a session id and
        // solsavio_is_upload set to true.
        session.setSessionid("s-earlier");
        ImageUtils.setLoginReturn(app(), session);
        ImageUtils.setSharePreferences(app(), "solsavio_is_upload", true);
        startInitedGame();
        // The device upload must be sent at start-up, with no login in this test.
        Map<String, String> upload = awaitRequests("/user/sdk_passport.php", "device").get(0);
        assertNotNull(upload.get("uuid"));
        assertEquals("67", upload.get("channelID"));
        // The test expects the preference to end as false once the upload has been sent.
        waitFor(() -> !ImageUtils.getStringKeyForBoolValue(app(), "solsavio_is_upload"));
    }
}
