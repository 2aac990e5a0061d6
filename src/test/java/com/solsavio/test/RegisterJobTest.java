/*
 * Registers accounts through the login dialog's register button and checks what follows. It covers
 * the input filters and checks, the register listener's reports and the automatic login of the new
 * account. When the server turns the register-protocol state on, it also covers the agreement page
 * that must be read before registering. A @Before listener records each register callback as a
 * string, either the bare code or the code with the account and password the SDK reports. Tests
 * poll that list with waitFor and count entries in it.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrRegisterDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.sdk.net.model.RegInfo;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registering from the login dialog: C5 the register dialog, C3 the auto-login after it, C6 the
 * agreement dialog the register-protocol state puts first.
 */
public class RegisterJobTest extends LoginTestBase {

    /**
     * Copy-on-write, so reading it while the SDK adds entries never throws.
     */
    private final List<String> registered = new CopyOnWriteArrayList<>();

    @Before
    public void listenToRegister() {
        GrAPI.getInstance().grSetRegisterListener(new SolsaVioCallBackListener.OnRegisterCallbackListener() {
            @Override
            public void callback(int code, RegInfo info) {
                // A null info gives only the code, e.g. "-1" for Back; otherwise code, account and
                // password, e.g. "0 new_player1" followed by the password hash.
                registered.add(info == null ? String.valueOf(code) : code + " " + info.getU() + " " + info.getP());
            }
        });
    }

    private GrRegisterDialog openRegisterDialog() {
        GrLoginDialog login = openLoginDialog();
        click(login, GrR.id.gr_account_login_reg);
        return waitShown(GrRegisterDialog.class);
    }

    private void fill(GrRegisterDialog dialog, String user, String pwd) {
        type(dialog, GrR.id.gr_account_register_account_dialog, user);
        type(dialog, GrR.id.gr_account_register_password_dialog, pwd);
    }

    /** C5 + C3: a registered account is reported to the register listener and logged in at once. */
    @Test
    public void registerLogsInTheNewAccount() {
        startInitedGame();
        GrRegisterDialog dialog = openRegisterDialog();
        fill(dialog, "new_player1", "abc123");
        click(dialog, GrR.id.gr_account_register_log_dialog);
        waitToast(str(GrR.string.gr_register_success));
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginResult") && e.endsWith(" new_player1")));
        // The password is reported as the MD5 of what was typed; lower-casing the whole string
        // makes the comparison ignore the hex case the SDK uses.
        assertEquals("0 new_player1 " + LoginJobTest.md5("abc123"), last(registered).toLowerCase());
        assertTrue(ImageUtils.getStringKeyForBoolValue(game, "GR_COM_PLATFORM_SUCCESS"));
        // The same hash is saved as solsavio_password.
        assertEquals(LoginJobTest.md5("abc123"), pref("solsavio_password"));
        assertEquals("new_player1", GrAPI.getInstance().grGetAccount(game));
        assertTrue(GrFloatView.getInstance().isShowing());
        // Both dialogs are gone once the new account is logged in.
        assertNull(shown(GrRegisterDialog.class));
        assertNull(shown(GrLoginDialog.class));
    }

    /** C3: an auto-login that gets no reply reports its failure once. */
    @Test
    public void unansweredAutoLoginReportsOnce() {
        startInitedGame();
        List<Object> results = new CopyOnWriteArrayList<>();
        // With the server down, the auto-login gets no reply.
        server.setDown(true);
        GrLoginControl.getInstance().startAutoLogin(game, "new_player1", "abc123", true, "0", "autoLogin",
                (flag, result) -> results.add(result));
        // settle runs the queued work so that a second report would be caught too.
        settle();
        // Exactly one result, -100.
        assertEquals(Arrays.asList(-100), results);
    }

    /** C5 rules: input filters, agreement, empty and short input, a refused register (-260), Back (-1). */
    @Test
    public void registerDialogChecks() {
        startInitedGame();
        GrRegisterDialog dialog = openRegisterDialog();
        // Typed text passes through input filters: the account keeps letters, digits and
        // underscores (a-b!c_1 becomes abc_1), and the password keeps letters and digits only
        // (p_w!d1 becomes pwd1).
        fill(dialog, "a-b!c_1", "p_w!d1");
        assertEquals("abc_1", text(dialog, GrR.id.gr_account_register_account_dialog));
        assertEquals("pwd1", text(dialog, GrR.id.gr_account_register_password_dialog));
        // Twenty characters are typed and eighteen kept, because both fields are cut at 18.
        fill(dialog, "abcdefghij1234567890", "abcdefghij1234567890");
        assertEquals(18, text(dialog, GrR.id.gr_account_register_account_dialog).length());
        assertEquals(18, text(dialog, GrR.id.gr_account_register_password_dialog).length());

        CheckBox agreement = view(dialog, GrR.id.gr_cbox_register_agreement);
        agreement.setChecked(false);
        // The agreement is checked first, so with it unchecked even valid input is refused.
        tryRegister(dialog, "player01", "abc123", str("gr_user_agreement_right"));
        agreement.setChecked(true);
        tryRegister(dialog, "", "", str(GrR.string.gr_error_input));
        tryRegister(dialog, "abc12", "abc123", "账号不能小于6个字符");
        tryRegister(dialog, "abc123", "abc12", "密码不能小于6个字符");
        // The local checks never reach the register listener; only the server's refusal of an
        // existing account reports -260.
        assertFalse(registered.contains("-260"));
        tryRegister(dialog, "demo01", "abc123", "账号已存在");
        waitFor(() -> registered.contains("-260"));

        // A full Back press, key down then key up, closes the dialog and reports -1.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "-1".equals(last(registered)));
        settle();
        // Back is reported once, and no login follows.
        assertEquals(1, Collections.frequency(registered, "-1"));
        assertFalse(game.events.stream().anyMatch(e -> e.startsWith("onLoginResult")));
    }

    /** C6 (C5's agreement-first branch): the agreement is confirmed only after the page end and its countdown. */
    @Test
    public void agreementMustBeReadBeforeRegistering() {
        // With protocol state 1 the client stores REGISTER_PROTOCOL_STATE, and the register dialog
        // then puts the agreement page first.
        server.setRegisterProtocolState(1);
        startInitedGame();
        waitFor(() -> ImageUtils.getStringKeyForBoolValue(game, "REGISTER_PROTOCOL_STATE"));
        GrLoginDialog login = openLoginDialog();
        // In this state the login dialog's show-password box starts unchecked.
        assertFalse(((CheckBox) view(login, GrR.id.gr_cbox_showpwd)).isChecked());
        click(login, GrR.id.gr_account_login_reg);
        GrRegisterDialog dialog = waitShown(GrRegisterDialog.class);
        CheckBox agreement = view(dialog, GrR.id.gr_cbox_register_agreement);
        assertFalse(agreement.isChecked());
        fill(dialog, "reader01", "abc123");

        agreement.setChecked(true);
        click(dialog, GrR.id.gr_account_register_log_dialog);
        GrRegisterAgreementDialog page = waitShown(GrRegisterAgreementDialog.class);
        assertEquals("服务协议", text(page, GrR.id.gr_title_bar_title));
        click(page, GrR.id.gr_agreement_register_cancel);
        assertNull(shown(GrRegisterAgreementDialog.class));
        // Cancelling the page also unchecks the agreement, so the user has to go through the page
        // again.
        assertFalse(agreement.isChecked());

        agreement.setChecked(true);
        click(dialog, GrR.id.gr_account_register_log_dialog);
        GrRegisterAgreementDialog again = waitShown(GrRegisterAgreementDialog.class);
        TextView confirm = view(again, GrR.id.gr_agreement_register_confirm);
        // Before the page has finished loading, confirm is enabled but a tap leaves the page open.
        tap(confirm);
        assertTrue(again.isShowing());
        WebView web = view(again, GrR.id.gr_webview_register_agreement);
        web.scrollTo(0, 100);
        assertTrue(confirm.isEnabled());
        // Only a scroll after onPageFinished disables confirm; the earlier scroll left it enabled.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        web.scrollTo(0, 200);
        assertFalse(confirm.isEnabled());
        // Six seconds of main-looper time run out the countdown, which enables confirm and gives
        // it the agree label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(confirm.isEnabled());
        assertEquals(str("gr_register_agree"), confirm.getText().toString());
        tap(confirm);
        assertNull(shown(GrRegisterAgreementDialog.class));
        // Confirming the read page checks the agreement but does not register, so the register
        // button has to be clicked again.
        assertTrue(agreement.isChecked());
        assertFalse(game.events.stream().anyMatch(e -> e.startsWith("onLoginResult")));

        click(dialog, GrR.id.gr_account_register_log_dialog);
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginResult") && e.endsWith(" reader01")));
    }

    private void tryRegister(GrRegisterDialog dialog, String user, String pwd, String toast) {
        fill(dialog, user, pwd);
        click(dialog, GrR.id.gr_account_register_log_dialog);
        waitToast(toast);
    }

    /** A tap reaches only an enabled view. */
    private static void tap(TextView v) {
        // Fails the test on a disabled view, since performClick would still run the listener.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static String last(List<String> list) {
        // Returns null for an empty list instead of throwing an index error, so waitFor can poll
        // before any callback arrives.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
