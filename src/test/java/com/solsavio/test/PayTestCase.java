/*
 * Shared helpers for the pay job tests, built on SdkTestCase. They log in through the login
 * dialog, build order parameters, and call the game's pay after a pause past the SDK's
 * double-click guard. They also wait for dialogs, toasts, events and started activities. Tests can
 * make wallet apps appear installed and change the SOLSAVIO_CHANNEL_KEY meta-data; the first
 * change records the old value and the @After method puts it back, so meta-data edits never
 * outlive a test. The @Before reset of the static order status keeps an order left under way by
 * one test from refusing the next test's pay.
 */
package com.solsavio.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;

import java.util.List;
import java.util.concurrent.Callable;

import android.view.WindowManagerGlobal;

/**
 * Base of the pay job tests: logs the demo account in through the login dialog, places orders
 * through GrAPI.grPay as a game does, and switches the SOLSAVIO_CHANNEL_KEY meta-data.
 */
public abstract class PayTestCase extends SdkTestCase {

    /**
     * Package names for install(), letting a test make these wallet apps appear installed.
     */
    protected static final String WECHAT = "com.tencent.mm", ALIPAY = "com.eg.android.AlipayGphone";

    /**
     * Stays null until setChannelKey first runs, and so also tells restoreChannelKey whether there
     * is anything to put back.
     */
    private Bundle metaData;
    /**
     * The meta-data value before the first change; if the key was absent this is null and null is
     * what gets put back.
     */
    private String channelKey;

    /** No order is under way when a test starts (GETORDER_STATU is static across tests). */
    @Before
    public void noPayUnderWay() {
        GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
    }

    @After
    public void restoreChannelKey() {
        // Skipped when no test called setChannelKey, so tests that never touch the meta-data don't
        // write to it.
        if (metaData != null) {
            metaData.putString("SOLSAVIO_CHANNEL_KEY", channelKey);
        }
    }

    /** Starts the game (if not yet) and logs demo01 in through the SDK's login dialog. */
    protected void loginDemo() {
        if (game == null) {
            startInitedGame();
        }
        // Keeps the login call clear of the double-click guard after the game has just started.
        gap();
        callLogin();
        // Both checks are needed, because the newest dialog may be a login dialog that is not yet
        // showing.
        waitFor(() -> latestDialog() instanceof GrLoginDialog && latestDialog().isShowing());
        Dialog d = latestDialog();
        EditText account = d.findViewById(GrR.id.gr_account_login_account);
        // With no account on the device the dialog first fills in a quick-registered one.
        waitFor(() -> account.length() > 0);
        account.setText(StubServer.DEMO_USER);
        ((EditText) d.findViewById(GrR.id.gr_account_login_password)).setText(StubServer.DEMO_PWD);
        ((CheckBox) d.findViewById(GrR.id.gr_cbox_showpwd)).setChecked(true);
        d.findViewById(GrR.id.gr_account_login_log).performClick();
        // Login is done only when the game has the exact event for result 1001 and account demo01.
        waitFor(() -> game.events.contains("onLoginResult 1001 demo01"));
    }

    /**
     * Builds a complete order from the price alone, deriving the other values from it: params(6)
     * gives coin number 600, product id gem6 and product name 600钻石.
     */
    protected GRPayParams params(int price) {
        GRPayParams p = new GRPayParams();
        p.setPrice(price);
        p.setBuyNum(1);
        p.setCoinNum(price * 100);
        p.setProductId("gem" + price);
        p.setProductName(price * 100 + "钻石");
        p.setProductDesc("钻石");
        p.setRoleId("r1");
        p.setRoleName("剑客");
        p.setRoleLevel(10);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setVip("0");
        // The game's own extension; PayOrderJobTest checks that the server's value replaces it.
        p.setExtension("game-ext");
        return p;
    }

    /** Calls grPay past the SDK's double-click guard. */
    protected void pay(GRPayParams p) {
        gap();
        game.pay(p);
    }

    /** Pays and waits for a showing dialog of the given type. */
    protected <T extends Dialog> T payInto(GRPayParams p, Class<T> type) {
        pay(p);
        return waitForDialog(type);
    }

    protected <T extends Dialog> T waitForDialog(Class<T> type) {
        // Waits until the newest dialog is both of the type and showing, so a dialog of that type
        // that is not yet showing does not end the wait.
        waitFor(() -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return type.cast(latestDialog());
    }

    /** Sleeps past the 500 ms double-click guard without running the main looper. */
    protected void gap() {
        try {
            // 600 ms leaves 100 ms over the guard. The main looper does not run during the sleep,
            // so replies already queued stay unhandled.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than cutting the gap short, which could let the
            // guard reject the next call.
            throw new AssertionError(e);
        }
    }

    protected void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Sets the SOLSAVIO_CHANNEL_KEY meta-data; restored after the test. */
    protected void setChannelKey(String key) {
        if (metaData == null) {
            // The shadow package manager's mutable package info holds the installed app's
            // meta-data, so edits here go straight into it.
            metaData = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                    .applicationInfo.metaData;
            channelKey = metaData.getString("SOLSAVIO_CHANNEL_KEY");
        }
        metaData.putString("SOLSAVIO_CHANNEL_KEY", key);
    }

    /** Waits for the game to start an activity and returns its intent. */
    protected Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // The intent is saved inside the lambda because getNextStartedActivity takes it off the
        // queue, and a second call would return the next intent or null.
        waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Closes the newest pay notice popup (gr_pay_intercept) with its button; returns its text, or null. */
    protected String closePopup() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Walks the window views newest first, so with several popups open the last one added is
        // the one closed.
        for (int i = views.size() - 1; i >= 0; i--) {
            TextView msg = views.get(i).findViewById(GrR.id.gr_pay_intercept_msg);
            if (msg != null) {
                views.get(i).findViewById(GrR.id.gr_pay_intercept_okButtom).performClick();
                return msg.getText().toString();
            }
        }
        // Null when no window holds gr_pay_intercept_msg; nothing is clicked then.
        return null;
    }

    protected String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected boolean shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    protected void waitForToast(String text) {
        // Only the latest toast is compared, so an older toast with the same text does not end the
        // wait.
        waitFor(() -> text.equals(lastToast()));
    }

    protected Callable<Boolean> event(String e) {
        // Returned unevaluated so waitFor can poll it; the event text must match in full.
        return () -> game.events.contains(e);
    }
}
