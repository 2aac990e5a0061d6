/*
 * Starts H5Activity with Robolectric as a launcher and drives it three ways, while StubServer
 * records what is sent. The page's calls go through the object it reaches as AndroidCallBack,
 * links go through its WebViewClient, and the rest comes from the activity lifecycle and system
 * broadcasts. startH5 fills h5c, h5 and web. closeH5 tears them down after every test, together
 * with the GrFloatView singleton, so no window or login state carries over. grLogin and grPay
 * calls are spaced with pastClickGuard, and capturePlayers must be set up before a page call
 * creates a MediaPlayer.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.webui.activity.GrOnlineActivity;
import com.solsavio.mobile.webui.activity.H5Activity;
import com.solsavio.mobile.webui.activity.WebViewJsInterfaceImp;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * J: the H5 game shell. H5Activity started as the host's launcher (background page, init, login,
 * the login-skip game page, logout, Back, screen lock, lifecycle), the page's AndroidCallBack
 * methods (WebViewJsInterfaceImp) and the web view's link handling.
 */
public class H5ShellJobTest extends WebJobTestCase {

    /**
     * The asset page shown before login and again after logout.
     */
    private static final String BACKGROUND = "file:///android_asset/background.html";

    private ActivityController<H5Activity> h5c;
    private H5Activity h5;
    private WebView web;

    @After
    public void closeH5() {
        if (h5c != null) {
            // Walks the activity through pause, stop and destroy, so each test ends on a destroyed
            // activity.
            h5c.pause().stop().destroy();
        }
        // GrFloatView is a singleton that outlives the activity, so it is destroyed here as well.
        GrFloatView.getInstance().onDestroyFloatView();
    }

    private void startH5() {
        // A device's WebView constructor allows CookieSyncManager.getInstance(); Robolectric's
        // shadow needs createInstance (H5BaseActivity.onDestroy syncs the cookies).
        CookieSyncManager.createInstance(app());
        // Granted before setup, so the permission step does not hold up init.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        h5c = Robolectric.buildActivity(H5Activity.class).setup();
        h5 = h5c.get();
        ViewGroup frame = h5.getFrame();
        // The web view is found among the frame's children; if there were more than one, the last
        // would be kept.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof WebView) {
                web = (WebView) frame.getChildAt(i);
            }
        }
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private WebViewJsInterfaceImp page() {
        // Returns the object the activity added under the name AndroidCallBack, the one the page's
        // scripts call.
        return (WebViewJsInterfaceImp) shadowOf(web).getJavascriptInterface("AndroidCallBack");
    }

    private void startH5AndLogIn() {
        startH5();
        logInFromDialog();
        waitFor(() -> loaded().contains("/h5/login_skip.php"));
    }

    /** Waits past the SDK's 500 ms double-click guard of grLogin / grPay. */
    private void pastClickGuard() {
        // The end is 100 ms past the guard, measured by wall clock.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void launcherShowsBackgroundLogsInAndLoadsGamePage() {
        startH5();
        assertEquals(BACKGROUND, loaded());
        // The file page reaches no other origin, and an https page loads no plain-http content.
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String account = logInFromDialog();
        waitFor(() -> loaded().startsWith(StubServer.BASE + "/h5/login_skip.php?uid="));
        // Each check includes neighbouring parameters, so it also fixes their order in the
        // login_skip URL: uname, appid, sessionid, then gameversion, logotype, uuid.
        assertTrue(loaded(), loaded().contains("&uname=" + account + "&appid=1001&sessionid="));
        assertTrue(loaded(), loaded().contains("&gameversion=1.0.0&logotype=1001&uuid="));
        // The spinner is gone by the time the game page has loaded.
        assertEquals(View.GONE, h5.getProgressBar().getVisibility());

        // The lifecycle reaches GrAPI: pause hides the float button, resume shows it again.
        waitFor(() -> GrFloatView.getInstance().isShowing());
        h5c.pause();
        waitFor(() -> GrFloatView.getInstance().getContentView().getVisibility() == View.GONE);
        h5c.resume();
        waitFor(() -> GrFloatView.getInstance().getContentView().getVisibility() == View.VISIBLE);
    }

    /** At a first launch GrR is filled from the host's first call: the art and the spinner show until init ends. */
    @Test
    public void firstLaunchShowsBackgroundAndSpinnerUntilInitEnds() throws Exception {
        // Zeroes every static int field in GrR's nested classes, as at a first launch before GrR
        // is filled. setInt on a static field takes null as its object and fails on a final field.
        for (Class<?> type : GrR.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                f.setInt(null, 0);
            }
        }
        // The host's first call, which must refill GrR before startH5 reads resource ids from it.
        GrAPI.getInstance().grOnAppAttachBaseContext(app(), app().getBaseContext());
        // While the stand-in holds its lock, init's requests wait: init has not ended.
        synchronized (server) {
            startH5();
            // Only a refilled GrR gives a non-zero id here, so the match shows the art came from
            // the call above.
            assertEquals(GrR.drawable.gr_demo_u16_original,
                    shadowOf(h5.getBackground().getBackground()).getCreatedFromResId());
            assertEquals(View.VISIBLE, h5.getProgressBar().getVisibility());
        }
        // Leaving the synchronized block lets init's requests through, and the spinner must then
        // go.
        waitFor(() -> h5.getProgressBar().getVisibility() == View.GONE);
    }

    @Test
    public void logoutGoesBackToBackgroundStopsMusicAndLogsInAgain() {
        startH5AndLogIn();
        // Set up before grSetMusic, because only players created after this are recorded.
        List<MediaPlayer> players = capturePlayers();
        page().grSetMusic("{\"action\":\"open\"}");
        assertEquals(1, players.size());
        pastClickGuard();
        page().grLogout();
        waitFor(() -> BACKGROUND.equals(loaded()));
        // The second login dialog: one was shown at launch, this one after logout.
        waitFor(() -> loginDialogsShown() == 2);
        // END is the state after release, so logging out freed the music player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void backAsksBeforeExit() {
        startH5();
        waitLoginDialog();
        h5.onBackPressed();
        AlertDialog ask = null;
        // The last AlertDialog shown is taken, because the login dialog is showing too.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                ask = (AlertDialog) d;
            }
        }
        assertNotNull(ask);
        assertEquals("是否退出游戏？", shadowOf(ask).getMessage().toString());
        // The negative button answers no, so the dialog closes and the activity keeps running.
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(h5.isFinishing());
    }

    @Test
    public void screenOffPausesAndUnlockResumesWebView() {
        startH5();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // SCREEN_ON alone must not resume the web view; only USER_PRESENT, after unlock, does.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertFalse(shadowOf(web).wasOnResumeCalled());
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle();
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }

    private GrPayDialog waitPayDialog(Dialog previous) {
        // A dismissed dialog can still be latestDialog, so a new pay dialog is told apart from
        // previous by identity.
        waitFor(() -> latestDialog() instanceof GrPayDialog && latestDialog() != previous
                && latestDialog().isShowing());
        return (GrPayDialog) latestDialog();
    }

    private String roleShown(GrPayDialog dialog) {
        return ((TextView) dialog.findViewById(GrR.id.gr_pay_rolename_solsavio)).getText().toString();
    }

    @Test
    public void pageCallsPayInItsThreeForms() {
        startH5AndLogIn();
        page().pay();
        GrPayDialog first = waitPayDialog(null);
        assertEquals("测试角色名", roleShown(first));
        first.dismiss();

        pastClickGuard();
        // Positional form: the fourth argument is the price, which a later call gives as a word to
        // check the failure case.
        page().pay("1", "60", "ext1", "6", "p6", "元宝", "60元宝", "r1", "5", "勇者", "s1", "一区", "vip1");
        GrPayDialog second = waitPayDialog(first);
        assertEquals("勇者", roleShown(second));
        second.dismiss();

        pastClickGuard();
        // JSON form: the same fields by name, with the numbers as JSON numbers.
        page().pay("{\"buyNum\":1,\"coinNum\":60,\"price\":6,\"productId\":\"p6\",\"productName\":\"元宝\","
                + "\"productDesc\":\"60元宝\",\"roleId\":\"r2\",\"roleLevel\":3,\"roleName\":\"法师\","
                + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"vip\":\"vip1\",\"extension\":\"ext2\"}");
        GrPayDialog third = waitPayDialog(second);
        assertEquals("法师", roleShown(third));
        third.dismiss();

        // A price that is not a number is swallowed: no order is asked for.
        pastClickGuard();
        // Captured first. assertSame then compares identity, so any new order request, even an
        // equal one, would fail it.
        Map<String, String> lastOrder = server.lastRequest("/pay/sdk/getOrderID.php");
        page().pay("1", "60", "ext3", "six", "p6", "元宝", "60元宝", "r1", "5", "勇者", "s1", "一区", "vip1");
        settle();
        assertSame(lastOrder, server.lastRequest("/pay/sdk/getOrderID.php"));
        assertSame(third, latestDialog());

        // Text that is not JSON is a parse error: no order, and the next pay goes on.
        page().pay("");
        settle();
        assertSame(lastOrder, server.lastRequest("/pay/sdk/getOrderID.php"));
        // A pay after both failures must still open a dialog, so a failed parse leaves later calls
        // working.
        pastClickGuard();
        page().pay();
        waitPayDialog(third);
    }

    @Test
    public void pageReportsPlayerInfoAndRoleData() {
        startH5();
        // Sent to /api/kf.php with the role and the server.
        page().playerInfo("r9", "剑客", "s2", "二区");
        // init asks kf.php too, maybe later: look for the page's request among all of them
        waitFor(() -> server.requests("/api/kf.php", null).stream().anyMatch(r -> "r9".equals(r.get("roleId"))));
        Map<String, String> kf = server.requests("/api/kf.php", null).stream()
                .filter(r -> "r9".equals(r.get("roleId"))).findFirst().get();
        assertEquals("剑客", kf.get("roleName"));
        assertEquals("二区", kf.get("serverName"));

        // Positional form: the names on the wire show the 1st argument as dataType, the 5th as
        // roleLevel, the 6th as roleID and the 13th as fight.
        page().grSubmitExtendData("2", "s1", "一区", "剑客", "10", "r9", "100", "1700000000", "g1", "公会", "3",
                "会长", "5000", "1", "战士", "男", "2", "先锋", "3", "88", "o1");
        waitFor(() -> server.lastRequest("/getUserInfo.php") != null);
        Map<String, String> role = server.lastRequest("/getUserInfo.php");
        assertEquals("2", role.get("dataType"));
        assertEquals("r9", role.get("roleID"));
        assertEquals("10", role.get("roleLevel"));
        assertEquals("5000", role.get("fight"));

        // JSON form: a numeric dataType of 4 reaches the server as "4".
        page().grSubmitExtendData("{\"dataType\":4,\"serverID\":\"s1\",\"serverName\":\"一区\",\"roleID\":\"r10\","
                + "\"roleName\":\"剑客\",\"roleLevel\":\"11\"}");
        waitFor(() -> "r10".equals(server.lastRequest("/getUserInfo.php").get("roleID")));
        assertEquals("4", server.lastRequest("/getUserInfo.php").get("dataType"));

        // A bad number is swallowed: nothing is sent.
        page().grSubmitExtendData("2", "s1", "一区", "剑客", "10", "r11", "100", "yesterday", "g1", "公会", "3",
                "会长", "5000", "1", "战士", "男", "2", "先锋", "3", "88", "o1");
        // Text that is not JSON is dropped too.
        page().grSubmitExtendData("oops");
        settle();
        // r10 is still the last role, so neither bad call sent anything.
        assertEquals("r10", server.lastRequest("/getUserInfo.php").get("roleID"));
    }

    @Test
    public void pageLogsInAgainOnlyWhileNotLoggedIn() {
        startH5();
        waitLoginDialog();
        // The page gets the bare version, without the Y prefix that the customer-service dialog
        // shows.
        assertEquals("1.9.6.22", page().grSDKVersion());
        pastClickGuard();
        // Before login, grLogin shows the login dialog again.
        page().grLogin();
        waitFor(() -> loginDialogsShown() == 2);

        pastClickGuard();
        // grReLogin also shows it, together with the gr_loginfail toast.
        page().grReLogin();
        waitFor(() -> loginDialogsShown() == 3);
        assertTrue(ShadowToast.showedToast(h5.getString(GrRUtil.getString(h5, "gr_loginfail"))));

        logInFromDialog();
        waitFor(() -> loaded().contains("/h5/login_skip.php"));
        pastClickGuard();
        // Once logged in, grLogin does nothing, so the count stays at 3.
        page().grLogin();
        settle();
        assertEquals(3, loginDialogsShown());
    }

    @Test
    public void pageOpensOnlineServicePages() {
        startH5();
        // Without the QQ package the call only shows a toast and starts nothing.
        page().grQQOnline("http://127.0.0.1:18080/kf.html?qq=1");
        settle();
        assertTrue(ShadowToast.showedToast(h5.getString(GrRUtil.getString(h5, "gr_install_qq"))));
        assertNull(shadowOf(h5).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app().getPackageManager()).installPackage(qq);
        page().grQQOnline("http://127.0.0.1:18080/kf.html?qq=1");
        settle();
        Intent qqPage = shadowOf(h5).getNextStartedActivity();
        assertEquals(GrOnlineActivity.class.getName(), qqPage.getComponent().getClassName());
        // The URL passes through unchanged as the qqUrl extra; the other form uses 53Url.
        assertEquals("http://127.0.0.1:18080/kf.html?qq=1", qqPage.getStringExtra("qqUrl"));

        page().gr53Online("http://127.0.0.1:18080/kf.html?53=1");
        settle();
        Intent page53 = shadowOf(h5).getNextStartedActivity();
        assertEquals(GrOnlineActivity.class.getName(), page53.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/kf.html?53=1", page53.getStringExtra("53Url"));
    }

    private List<MediaPlayer> capturePlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 60000 ms duration with no preparation delay, so the shadow
        // players can prepare and play whatever source the SDK sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Records each player as it is created, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void pageMusicPlaysLoopsFollowsLifecycleAndStops() {
        startH5();
        List<MediaPlayer> players = capturePlayers();
        page().grSetMusic("{\"action\":\"open\"}");
        MediaPlayer player = players.get(0);
        // The theme loops and starts at once; pausing and resuming the activity pauses and resumes
        // it.
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());
        h5c.pause();
        assertFalse(player.isPlaying());
        h5c.resume();
        assertTrue(player.isPlaying());
        page().grSetMusic("{\"action\":\"close\"}");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** A second "open" replaces the playing theme: the first player is released, not left playing. */
    @Test
    public void pageMusicOpenedTwicePlaysOnce() {
        startH5();
        waitLoginDialog();
        List<MediaPlayer> players = capturePlayers();
        page().grSetMusic("{\"action\":\"open\"}");
        page().grSetMusic("{\"action\":\"open\"}");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void webViewHandsPhoneQqAndPayLinksToTheSystem() {
        startH5();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the web view does not load the link itself and an intent is started instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        // Phone and QQ links are started from the application context and the pay schemes from the
        // activity, so each intent is read from the shadow that started it.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "http://wpa.qq.com/msgrd?v=3&uin=12345&site=qq"));
        // Worked: uin=12345 from the wpa link is carried into an mqqwpa chat URL.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345",
                shadowOf(app()).getNextStartedActivity().getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?x=1"));
        assertEquals("alipays://platformapi/startApp?x=1", shadowOf(h5).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(h5).getNextStartedActivity().getDataString());

        // An http page is loaded by the web view itself and starts no activity, yet the call still
        // returns true.
        assertTrue(client.shouldOverrideUrlLoading(web, StubServer.BASE + "/kf.html"));
        assertEquals(StubServer.BASE + "/kf.html", loaded());
        assertNull(shadowOf(h5).getNextStartedActivity());
    }
}
