/*
 * Drives the platform login UI as a user would, through LoginTestBase helpers that open dialogs,
 * type into fields, click buttons and wait for toasts, while the stub server supplies accounts,
 * history and error replies. A login counts as successful when an onLoginResult event with the uid
 * and name appears in the game's event list, and it is checked further through shared preferences
 * and through the dialogs Robolectric records as shown. Stub state that shapes a reply is always
 * set before the call that triggers the request.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.RegInfo;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.stubs.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The platform's own login (login mode "1"): C1 grLogin, C2 account and password login,
 * C4 one-key register, C7 token check, C8 the history list.
 */
public class LoginJobTest extends LoginTestBase {

    /** C1: grLogin asks for the version first; once the optional update is declined the login dialog opens. */
    @Test
    public void loginChecksVersionBeforeOpeningLoginDialog() {
        // State 1 makes the stub offer an optional update, so grLogin stops at an AlertDialog.
        server.setUpdateState(1);
        startInitedGame();
        callLogin();
        AlertDialog update = waitShown(AlertDialog.class);
        // settle lets pending work run, which shows the login dialog is held back and not merely
        // late.
        settle();
        assertNull(shown(GrLoginDialog.class));
        // The state is reset before declining, so any later version request gets the no-update
        // reply.
        server.setUpdateState(0);
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitShown(GrLoginDialog.class);
    }

    /** C1: the version check's reply reaches the login even when a collection runs before the main looper takes it. */
    @Test
    public void versionReplyOutlivesGarbageCollection() throws Exception {
        startInitedGame();
        callLogin();
        // The loop waits until the check's background work is done, so its reply is pending but
        // not yet handled when the collection runs.
        while (updateCheckRunning()) {
            Thread.sleep(20);
        }
        // If nothing kept the pending reply reachable, this collection could drop it, and
        // waitShown would then time out.
        System.gc();
        waitShown(GrLoginDialog.class);
    }

    /** C1: with the stored login flag set by an earlier login, grLogin logs in again without a dialog. */
    @Test
    public void storedLoginFlagLogsInSilently() {
        startInitedGame();
        loginAs(StubServer.DEMO_USER, StubServer.DEMO_PWD);
        // Counting the login dialogs shown before and after the call proves that the second login
        // opened none.
        int dialogs = loginDialogsShown();
        callLogin();
        // Two identical results are expected: one from loginAs and one from the silent login.
        waitFor(() -> game.events.stream().filter(e -> e.equals("onLoginResult 1001 demo01")).count() == 2);
        assertEquals(dialogs, loginDialogsShown());
    }

    /** C2 + C7: a login stores session and account, starts the float button and hands the server's user to the game. */
    @Test
    public void accountLoginVerifiesTokenAndStartsSession() {
        startInitedGame();
        loginAs(StubServer.DEMO_USER, StubServer.DEMO_PWD);
        assertTrue(game.events.contains("onLoginResult 1001 demo01"));
        assertEquals("demo01", GrBaseInfo.getInstance().getSessionObj(game).getUname());
        assertEquals("demo01", GrAPI.getInstance().grGetAccount(game));
        // The stored password is the lower-case md5 hex of the typed one, not the plain text.
        assertEquals(md5("123456"), pref("solsavio_password"));
        assertEquals("demo01", pref("history_account"));
        assertTrue(ImageUtils.getStringKeyForBoolValue(game, "GR_COM_PLATFORM_SUCCESS"));
        assertTrue(GrAPI.getInstance().grIsLogined(game));
        assertTrue(GrFloatView.getInstance().isShowing());
        assertNull(shown(GrLoginDialog.class));
    }

    /** C7: a refused token check shows the server's message and the game gets no login. */
    @Test
    public void refusedTokenShowsServerMessage() {
        // The account and password are valid, and only the token check is refused, with this
        // message.
        server.setTokenRefusal("登录已失效，请重新登录");
        startInitedGame();
        GrLoginDialog dialog = openLoginDialog();
        type(dialog, GrR.id.gr_account_login_account, StubServer.DEMO_USER);
        type(dialog, GrR.id.gr_account_login_password, StubServer.DEMO_PWD);
        click(dialog, GrR.id.gr_account_login_log);
        waitToast("登录已失效，请重新登录");
        assertFalse(game.events.stream().anyMatch(e -> e.startsWith("onLoginResult")));
    }

    /** C1 and C2 error paths: no network, the dialog's own checks, the server's error codes, Back. */
    @Test
    public void loginErrorsAreShown() {
        startInitedGame();
        // The active network is saved and set back after the offline check, so the rest of the
        // test is online again.
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        callLogin();
        waitToast(str(GrR.string.gr_network_error));
        assertNull(shown(GrLoginDialog.class));
        shadowOf(cm).setActiveNetworkInfo(network);

        GrLoginDialog dialog = openLoginDialog();
        // Unchecking this box must block the login before any field is checked, and the agreement
        // toast shows.
        CheckBox agreement = view(dialog, GrR.id.gr_cbox_showpwd);
        agreement.setChecked(false);
        click(dialog, GrR.id.gr_account_login_log);
        waitToast(str("gr_user_agreement_right"));
        agreement.setChecked(true);
        // Each case trips one check in turn: a three-letter account, a five-digit password, blank
        // fields, a hyphen in the account, and finally a well-formed but wrong password that only
        // the server rejects.
        tryLogin(dialog, "abc", "123456", str(GrR.string.gr_grAcount_check));
        tryLogin(dialog, "demo01", "12345", str(GrR.string.gr_password_null));
        tryLogin(dialog, "    ", "      ", str(GrR.string.gr_error_parameters));
        tryLogin(dialog, "demo-01", "123456", str(GrR.string.gr_input_form_error));
        tryLogin(dialog, "demo01", "654321", "密码错误");
        assertFalse(game.events.stream().anyMatch(e -> e.startsWith("onLoginResult")));

        // Back on the login dialog must lead to the exit dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitShown(GrExitDialog.class);
    }

    /** C4: the empty login dialog registers an account in one step, fills it in and tells the register listener. */
    @Test
    public void oneKeyRegisterFillsAndKeepsAccount() {
        List<String> registered = new ArrayList<>();
        // The listener records the code, user and password it receives as a single string.
        GrAPI.getInstance().grSetRegisterListener(new SolsaVioCallBackListener.OnRegisterCallbackListener() {
            @Override
            public void callback(int code, RegInfo info) {
                registered.add(code + " " + info.getU() + " " + info.getP());
            }
        });
        startInitedGame();
        callLogin();
        GrLoginDialog dialog = waitShown(GrLoginDialog.class);
        // Opening the empty dialog triggers the one-key register, and its save-to-phone toast
        // marks that it is done.
        waitToast(str("gr_save_account_to_phone"));
        String user = text(dialog, GrR.id.gr_account_login_account);
        String pwd = text(dialog, GrR.id.gr_account_login_password);
        // Generated names are gr followed by six digits, such as gr123456.
        assertTrue(user.matches("gr\\d{6}"));
        waitFor(() -> !registered.isEmpty());
        // The listener gets the md5 of the password the dialog shows; toLowerCase lets an
        // upper-case hash match the helper's lower-case one.
        assertEquals("0 " + user + " " + md5(pwd), registered.get(0).toLowerCase());

        click(dialog, GrR.id.gr_account_login_log);
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginResult") && e.endsWith(" " + user)));
    }

    /** C8 (and C1's prefill): the dialog offers the server's history; choosing fills the stored md5 password, sent as type 2. */
    @Test
    public void historyListFillsAccountAndStoredPassword() {
        startInitedGame();
        GrLoginDialog dialog = openLoginDialog();
        // The dialog opens prefilled from the server's history, and the first login uses whatever
        // it shows.
        String first = text(dialog, GrR.id.gr_account_login_account);
        String firstPwd = text(dialog, GrR.id.gr_account_login_password);
        click(dialog, GrR.id.gr_account_login_log);
        waitFor(() -> game.events.stream().anyMatch(e -> e.endsWith(" " + first)));

        // The game's build keeps no login flag between logins (SOLSAVIO_VERSION_TAG), so the dialog opens.
        ImageUtils.setSharePreferences(game, "solsavio_login", false);
        dialog = openLoginDialog();
        assertEquals(first, text(dialog, GrR.id.gr_account_login_account));
        // The reopened dialog shows the md5 of the earlier password, because only the hash is
        // kept.
        assertEquals(md5(firstPwd), text(dialog, GrR.id.gr_account_login_password));
        type(dialog, GrR.id.gr_account_login_account, StubServer.DEMO_USER);
        type(dialog, GrR.id.gr_account_login_password, StubServer.DEMO_PWD);
        click(dialog, GrR.id.gr_account_login_log);
        waitFor(() -> game.events.contains("onLoginResult 1001 demo01"));

        ImageUtils.setSharePreferences(game, "solsavio_login", false);
        // After two logins the history holds both accounts: demo01 is prefilled, and the first
        // account sits at index 1.
        GrLoginDialog again = openLoginDialog();
        assertEquals(StubServer.DEMO_USER, text(again, GrR.id.gr_account_login_account));
        click(again, GrR.id.gr_account_login_more);
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        findText(list.getAdapter().getView(1, null, list), first).performClick();
        assertEquals(first, text(again, GrR.id.gr_account_login_account));
        assertEquals(md5(firstPwd), text(again, GrR.id.gr_account_login_password));
        // Only events after this point count, since the first account already logged in once
        // above.
        int before = game.events.size();
        click(again, GrR.id.gr_account_login_log);
        waitFor(() -> game.events.subList(before, game.events.size()).stream().anyMatch(e -> e.endsWith(" " + first)));
    }

    /** C8: an account of the device's own history has no stored password: choosing it and typing one logs in. */
    @Test
    public void deviceHistoryAccountLogsInWithTypedPassword() {
        startInitedGame();
        // The device's own history is set by hand, so no stored password exists for this account
        // and it must be typed.
        ImageUtils.setSharePreferences(game, "history_account", StubServer.DEMO_USER);
        GrLoginDialog dialog = openLoginDialog();
        click(dialog, GrR.id.gr_account_login_more);
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        findText(list.getAdapter().getView(0, null, list), StubServer.DEMO_USER).performClick();
        type(dialog, GrR.id.gr_account_login_password, StubServer.DEMO_PWD);
        click(dialog, GrR.id.gr_account_login_log);
        waitFor(() -> game.events.contains("onLoginResult 1001 demo01"));
    }

    /** C2: a typed password of 32 characters is sent as typed (type 1), not as a hash. */
    @Test
    public void typedPasswordOf32CharactersLogsIn() throws Exception {
        startInitedGame();
        String pwd = "abcdefghij0123456789abcdefghij01";
        // A 32-character password has the length of an md5 hex string, so the login must send it
        // as typed rather than mistake it for a hash.
        LoginService.getInstance().register("long_pwd1", pwd, new HashMap<>(), "1", "0", "0", "0");
        loginAs("long_pwd1", pwd);
    }

    /** C8: a server history of 14 accounts fills the list even when the device has its own history. */
    @Test
    public void fullServerHistoryIsOffered() throws Exception {
        startInitedGame();
        // i runs from 10 to 23, which gives the 14 accounts player10 to player23, each added to
        // the server history.
        for (int i = 10; i < 24; i++) {
            LoginService.getInstance().register("player" + i, "abc123", new HashMap<>(), "1", "0", "0", "0");
            server.remember("player" + i);
        }
        ImageUtils.setSharePreferences(game, "history_account", StubServer.DEMO_USER);
        GrLoginDialog dialog = openLoginDialog();
        // The newest account, player23, is prefilled, and the device's demo01 does not add a
        // fifteenth row.
        assertEquals("player23", text(dialog, GrR.id.gr_account_login_account));
        click(dialog, GrR.id.gr_account_login_more);
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(14, list.getAdapter().getCount());
    }

    /**
     * Types both fields, presses login and waits for the expected toast, so each error case is
     * checked on its own.
     */
    private void tryLogin(GrLoginDialog dialog, String user, String pwd, String toast) {
        type(dialog, GrR.id.gr_account_login_account, user);
        type(dialog, GrR.id.gr_account_login_password, pwd);
        click(dialog, GrR.id.gr_account_login_log);
        waitToast(toast);
    }

    private int loginDialogsShown() {
        // This counts every login dialog ever shown, including dismissed ones.
        return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GrLoginDialog).count();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x pads with zeros to 32 hex digits, restoring leading zero bytes that the
            // BigInteger value would drop.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // MD5 and UTF-8 are always available in Java, so any failure here is treated as a
            // broken test.
            throw new AssertionError(e);
        }
    }

    /** C1: when the account check fails, the progress dialog closes and the empty login dialog opens. */
    @Test
    public void failedAccountCheckStillOpensLoginDialog() {
        startInitedGame();
        // The stub goes down only after init, so the account check inside grLogin is what fails.
        server.setDown(true);
        callLogin();
        waitShown(GrLoginDialog.class);
        // The progress dialog must already be closed when the login dialog shows.
        assertNull(shown(CustProgressDialog.class));
    }
}
