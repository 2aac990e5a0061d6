/*
 * Drives the personal centre that the float menu opens. It covers the home dialog's account,
 * real-name and bind-phone labels, the bind-phone reminder, switching account, and the
 * change-password and real-name forms. Tests log in through MenuTestCase, open dialogs from menu
 * items and fill fields by view id name. Each outcome is read from the toast a click raises, the
 * dialog's showing state, the shared preferences or the game's events. The bind reminder appears
 * at most once a day, by a per-account preference holding the day number, so tests that only need
 * Home close the reminder first through home().
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrCircleProgressDialog;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.common.GrTipDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.mobile.widget.view.GrChangePwdDialog;
import com.solsavio.mobile.widget.view.GrFcmDialog;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.sdk.net.model.LoginReturn;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * G2 the personal centre (account, real-name and bind-phone states, the daily bind reminder, switch
 * account), E6 change password and E7 the real-name form, all opened from the float menu.
 */
public class PersonalCentreJobTest extends MenuTestCase {

    /** Opens Home from the menu and closes the bind reminder if it shows; returns Home. */
    private GrHomeDialog home() {
        GrHomeDialog home = openFromMenu("gr_float_menu_homepage", GrHomeDialog.class);
        // The reminder shows above Home only on the first opening of the day, so it is closed only
        // when it is the newest dialog.
        if (latestDialog() instanceof GrTipDialog) {
            latestDialog().dismiss();
        }
        return home;
    }

    @Test
    public void homeShowsAccountStatesAndRemindsToBindOnceADay() {
        login();
        openFromMenu("gr_float_menu_homepage", GrHomeDialog.class);
        GrTipDialog tip = shown(GrTipDialog.class);
        Dialog home = GrHomeDialog.getInstance(game);
        assertEquals("demo01", text(home, "gr_current_account"));
        assertEquals("未认证", text(home, "gr_personal_center_fcm_status"));
        assertEquals("未绑定", text(home, "gr_personal_center_changebindphone_status"));
        assertEquals(string("gr_bindphone_tips"), text(tip, "gr_tip_dialogfragment_msg"));
        // The day number since the epoch in UTC is milliseconds divided by 86400000; for example
        // 172800000 ms gives day 2.
        String today = String.valueOf(System.currentTimeMillis() / 86400000);
        // The key ends with the account name, so each account keeps its own reminder day.
        assertEquals(today, ImageUtils.getStringKeyForValue(app(), "solsavio_not_bind_last_time_demo01"));

        // not again the same day
        view(tip, "gr_tip_dialogfragment_cancel_btn").performClick();
        view(home, "gr_dialog_title_bar_button_right").performClick();
        settle();
        GrHomeDialog again = openFromMenu("gr_float_menu_homepage", GrHomeDialog.class);
        settle();
        // On the same day the newest dialog after opening is Home itself, with no new reminder
        // above it.
        assertSame(again, latestDialog());

        // a day later it shows again; its confirm opens the bind-phone dialog
        view(again, "gr_dialog_title_bar_button_right").performClick();
        // Setting the stored day to yesterday makes the next opening remind again without waiting
        // a real day.
        ImageUtils.setSharePreferences(app(), "solsavio_not_bind_last_time_demo01", String.valueOf(Long.parseLong(today) - 1));
        openFromMenu("gr_float_menu_homepage", GrHomeDialog.class);
        view(shown(GrTipDialog.class), "gr_tip_dialogfragment_confirm_btn").performClick();
        shown(GrBindingPhoneDialog.class);
    }

    @Test
    public void switchAccountLogsOutAndClosesTheMenu() {
        login();
        Dialog menu = openMenu();
        GrHomeDialog home = home();
        view(home, "gr_logout_account").performClick();
        waitFor(() -> game.events.contains("onLogoutResult -81"));
        // settle runs the work queued after the logout event, which closes Home, the menu and the
        // float view.
        settle();
        assertFalse(home.isShowing());
        assertFalse(menu.isShowing());
        assertFalse(GrFloatView.getInstance().isShowing());
        assertFalse(GrAPI.getInstance().grIsLogined(game));
        // The saved login flag is cleared as well as the in-memory login state.
        assertFalse(ImageUtils.getStringKeyForBoolValue(app(), "solsavio_login"));
    }

    @Test
    public void changePassword() {
        login();
        view(home(), "gr_personal_center_changepwd_layout").performClick();
        GrChangePwdDialog d = shown(GrChangePwdDialog.class);
        text(d, "gr_changepwd_old_pwd", "123456");
        text(d, "gr_changepwd_new_pwd", "abc1234");
        text(d, "gr_changepwd_confirm_pwd", "abc1234");
        // A successful change closes the form and clears the saved login flag, as the asserts
        // below check.
        assertEquals("修改密码成功", clickForToast(view(d, "gr_changepwd_confirm_btn")));
        assertFalse(d.isShowing());
        assertFalse(ImageUtils.getStringKeyForBoolValue(app(), "solsavio_login"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndShowsServerRefusal() {
        login();
        view(home(), "gr_personal_center_changepwd_layout").performClick();
        GrChangePwdDialog d = shown(GrChangePwdDialog.class);
        // Each row holds old, new and confirm passwords and the expected toast. Each row breaks
        // one rule: empty old password, new password under 6 characters or over 18 (19 here),
        // short confirm password, mismatch, and finally a wrong old password that only the server
        // refuses.
        String[][] cases = {{"", "abc1234", "abc1234", "旧密码不能为空"},
                {"123456", "abc12", "abc12", "新密码不能小于6个字符"},
                {"123456", "abcdefghij123456789", "abcdefghij123456789", "新密码不能大于18个字符"},
                {"123456", "abc1234", "abc12", "确认密码不能小于6个字符"},
                {"123456", "abc1234", "abc4321", "密码不一致"},
                {"654321", "abc1234", "abc1234", "原密码错误"}};
        for (String[] c : cases) {
            text(d, "gr_changepwd_old_pwd", c[0]);
            text(d, "gr_changepwd_new_pwd", c[1]);
            text(d, "gr_changepwd_confirm_pwd", c[2]);
            assertEquals(c[3], clickForToast(view(d, "gr_changepwd_confirm_btn")));
        }
        // None of the failed cases closes the form.
        assertTrue(d.isShowing());
    }

    @Test
    public void realNameSetsFcmAndTellsTheGame() {
        List<Message> told = new ArrayList<>();
        // The handler keeps a copy of each message, because Android recycles the original once it
        // has been handled.
        GrAPI.getInstance().grSetFcmHandler(new WeakHandler(Looper.getMainLooper(), m -> told.add(Message.obtain(m))));
        login();
        GrHomeDialog home = home();
        view(home, "gr_personal_center_fcm_layout").performClick();
        GrFcmDialog d = shown(GrFcmDialog.class);
        text(d, "gr_realname_edit", "张三");
        // An 18-character ID number, the length the form requires.
        text(d, "gr_idCard", "110101199003071234");
        // a request that cannot be sent (no session) shows the network error and allows another try
        LoginReturn session = GrBaseInfo.getInstance().getSessionObj(game);
        GrBaseInfo.getInstance().setSessionObj(game, null);
        assertEquals(string("gr_network_error"), clickForToast(view(d, "gr_fcm_confirm_btn")));
        // The same form stays usable after the network error, so a second click can succeed.
        GrBaseInfo.getInstance().setSessionObj(game, session);
        view(d, "gr_fcm_confirm_btn").performClick();
        waitFor(() -> !told.isEmpty());
        // The fcm handler gets what 100202 with arg1 2; the test pins both values.
        assertEquals(100202, told.get(0).what);
        assertEquals(2, told.get(0).arg1);
        assertFalse(d.isShowing());
        // After the form succeeds, grGetFcm returns "1", Home's label changes, and the real-name
        // row no longer takes clicks.
        assertEquals("1", GrAPI.getInstance().grGetFcm(game));
        assertEquals("已认证", text(home, "gr_personal_center_fcm_status"));
        assertFalse(view(home, "gr_personal_center_fcm_layout").isClickable());
    }

    @Test
    public void realNameChecksNameAndIdAndShowsServerRefusal() {
        login();
        view(home(), "gr_personal_center_fcm_layout").performClick();
        GrFcmDialog d = shown(GrFcmDialog.class);
        // Each row holds a name, an ID number and the string resource of the expected toast. Two
        // Chinese characters pass, while Latin letters, one character or seven characters fail.
        // The ID must be present and 18 characters long; 17 fails.
        String[][] cases = {{"", "110101199003071234", "gr_real_name_not_null"},
                {"Zhang", "110101199003071234", "gr_real_name_limt"},
                {"张", "110101199003071234", "gr_real_name_limt"},
                {"张三李四王五赵", "110101199003071234", "gr_real_name_limt"},
                {"张三", "", "gr_idcard_not_null"},
                {"张三", "11010119900307123", "gr_please_input_eighteen_idcard"}};
        for (String[] c : cases) {
            text(d, "gr_realname_edit", c[0]);
            text(d, "gr_idCard", c[1]);
            assertEquals(string(c[2]), clickForToast(view(d, "gr_fcm_confirm_btn")));
        }
        // the server refuses (ret -100): its message is shown, the form stays
        server.reset();
        text(d, "gr_realname_edit", "张三");
        text(d, "gr_idCard", "110101199003071234");
        assertEquals("登录已失效，请重新登录", clickForToast(view(d, "gr_fcm_confirm_btn")));
        assertTrue(d.isShowing());
    }

    /** The spinners built without a message or ring (as the switch-account wait) show their defaults. */
    @Test
    public void progressDialogsShowTheirDefaults() {
        startGame();
        // Built with only a context, so it shows its default message.
        Dialog wait = new GrProgressDialog(game);
        wait.show();
        assertTrue(wait.isShowing());
        wait.dismiss();
        // Given a theme but no ring, it still has to show.
        Dialog ring = new GrCircleProgressDialog(game, android.R.style.Theme_Dialog);
        ring.show();
        assertTrue(ring.isShowing());
    }
}
