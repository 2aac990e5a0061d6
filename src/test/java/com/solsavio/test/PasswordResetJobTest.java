/*
 * Runs the forgot-password flow against the server stub, starting from the demo account with a
 * bound phone. The login dialog leads to the forget dialog, whose code button is checked against
 * bad input, a mismatched phone, an accepted send and its countdown. Its submit is checked with
 * missing and wrong codes before the right code opens the set-password dialog. There trySet walks
 * each validation toast in turn. A valid pair then resets the password, stores its MD5 under
 * solsavio_password and closes both dialogs. Logging in with the new password must report
 * onLoginResult for demo01.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrForgetPwdDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrSetPwdDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.stubs.StubServer;

import org.junit.Test;

import java.time.Duration;

/** From the login dialog's "forgot password": C9 the phone code and its check, C10 the new password. */
public class PasswordResetJobTest extends LoginTestBase {

    private static final String PHONE = "13800138000";

    /** C9 + C10: a code sent to the bound phone lets the player set a new password, then log in with it. */
    @Test
    public void phoneCodeResetsPassword() {
        server.bindPhone(StubServer.DEMO_USER, PHONE);
        startInitedGame();
        // Nobody has logged in on this device yet: no session is kept.
        GrBaseInfo.getInstance().setSessionObj(game, null);
        GrLoginDialog login = openLoginDialog();
        click(login, GrR.id.gr_login_forget_password);
        GrForgetPwdDialog forget = waitShown(GrForgetPwdDialog.class);
        type(forget, GrR.id.gr_forgetpwd_account_dialog, StubServer.DEMO_USER);
        type(forget, GrR.id.gr_forgetpwd_phone_dialog, PHONE);
        type(forget, GrR.id.gr_code_forgetpwd_dialog, StubServer.PHONE_CODE);
        click(forget, GrR.id.gr_account_forgetpwd_log_dialog);
        // Submitting before any code was requested is refused, even though a code has been typed.
        waitToast("请先获取验证码");

        TextView codeBtn = view(forget, GrR.id.gr_getcode_forgetpwd_dialog);
        type(forget, GrR.id.gr_forgetpwd_phone_dialog, "12345");
        codeBtn.performClick();
        waitToast("手机号码格式错误");
        type(forget, GrR.id.gr_forgetpwd_phone_dialog, "13900139000");
        codeBtn.performClick();
        waitToast("手机号与账号绑定的手机不一致");
        // Refused requests leave the button enabled; only the accepted send below disables it.
        assertTrue(codeBtn.isEnabled());

        type(forget, GrR.id.gr_forgetpwd_phone_dialog, PHONE);
        codeBtn.performClick();
        waitToast("验证码已发送");
        assertFalse(codeBtn.isEnabled());
        // Main-looper time is advanced by hand: at 30 s the button is still disabled, and after
        // another 31 s (61 s in all) it is enabled with its label back, so the countdown ends
        // between 30 and 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(codeBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(codeBtn.isEnabled());
        assertEquals("获取验证码", codeBtn.getText().toString());

        // A wrong code is refused with a toast; the right PHONE_CODE then opens the set-password
        // dialog.
        type(forget, GrR.id.gr_code_forgetpwd_dialog, "000000");
        click(forget, GrR.id.gr_account_forgetpwd_log_dialog);
        waitToast("验证码错误");
        type(forget, GrR.id.gr_code_forgetpwd_dialog, StubServer.PHONE_CODE);
        click(forget, GrR.id.gr_account_forgetpwd_log_dialog);
        GrSetPwdDialog set = waitShown(GrSetPwdDialog.class);

        // Each pair fails one check, in order: empty new password, new under six characters
        // ("abc12" has 5), empty confirmation, confirmation under six, and a mismatch.
        trySet(set, "", "", "gr_setpwd_new_pwd_not_null");
        trySet(set, "abc12", "", "gr_setpwd_new_pwd_lower_six");
        trySet(set, "abc123", "", "gr_setpwd_comfirm_pwd_not_null");
        trySet(set, "abc123", "abc12", "gr_setpwd_comfirm_pwd_lower_six");
        trySet(set, "abc123", "abc124", "gr_setpwd_pwd_not_same");
        type(set, GrR.id.gr_setpwd_account_dialog, "abc123");
        type(set, GrR.id.gr_setpwd_password_dialog, "abc123");
        click(set, GrR.id.gr_setpwd_log_dialog);
        waitToast("重置成功");
        // The stored preference must equal LoginJobTest.md5 of the new password.
        assertEquals(LoginJobTest.md5("abc123"), pref("solsavio_password"));
        assertNull(shown(GrSetPwdDialog.class));
        assertNull(shown(GrForgetPwdDialog.class));

        // The login dialog is still open beneath the closed dialogs, so it is reused to log in
        // with the new password.
        type(login, GrR.id.gr_account_login_account, StubServer.DEMO_USER);
        type(login, GrR.id.gr_account_login_password, "abc123");
        click(login, GrR.id.gr_account_login_log);
        waitFor(() -> game.events.contains("onLoginResult 1001 demo01"));
    }

    private void trySet(GrSetPwdDialog set, String pwd, String confirm, String toastName) {
        // gr_setpwd_account_dialog takes the new password and gr_setpwd_password_dialog the
        // confirmation, the same fields the valid pair uses above.
        type(set, GrR.id.gr_setpwd_account_dialog, pwd);
        type(set, GrR.id.gr_setpwd_password_dialog, confirm);
        click(set, GrR.id.gr_setpwd_log_dialog);
        // The expected toast is read by resource name through str, so it follows the app's
        // strings.
        waitToast(str(toastName));
    }
}
