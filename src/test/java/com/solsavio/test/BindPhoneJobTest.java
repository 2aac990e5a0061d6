/*
 * Exercises the bind-phone dialog over a logged-in session from MenuTestCase, reaching it either
 * from Home or from a gift row, and reads each outcome from the toast a click raises. The code
 * button's lock is checked by moving the main looper clock past 60 seconds with idleFor instead of
 * waiting. Further checks read the Home dialog and the session object to confirm that a successful
 * bind is recorded.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.dialog.common.GrTipDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.mobile.widget.view.GrGiftDialog;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.stubs.StubServer;

import org.junit.Test;

import java.time.Duration;

/**
 * E5 bind phone: the code with its 60-second lock, the bind from Home, the gift that follows a
 * bind started by a bind-phone gift, and the checks and refusals on the way.
 */
public class BindPhoneJobTest extends MenuTestCase {

    /** Opens Home from the menu (closing the bind reminder) and taps its bind-phone row. */
    private GrBindingPhoneDialog fromHome() {
        openFromMenu("gr_float_menu_homepage", GrHomeDialog.class);
        // Home opens with the bind reminder on top, so the reminder is dismissed before the row
        // beneath it is clicked.
        shown(GrTipDialog.class).dismiss();
        view(GrHomeDialog.getInstance(game), "gr_personal_center_changebindphone_layout").performClick();
        return shown(GrBindingPhoneDialog.class);
    }

    private Button codeButton(Dialog d) {
        return (Button) view(d, "gr_bindingphone_phone_Btn");
    }

    @Test
    public void bindPhoneFromHome() {
        login();
        GrBindingPhoneDialog d = fromHome();
        text(d, "gr_bindingphone_phone_edit", "13800138000");
        assertEquals("验证码已发送", clickForToast(codeButton(d)));
        assertFalse(codeButton(d).isEnabled());
        assertTrue(codeButton(d).getText().toString().endsWith("秒后重试"));
        // Moving the looper clock 61 seconds passes the 60-second lock, so the countdown ends and
        // the button is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton(d).isEnabled());
        assertEquals("获取验证码", codeButton(d).getText().toString());

        text(d, "gr_bindingphone_code_edit", StubServer.PHONE_CODE);
        assertEquals("绑定成功", clickForToast(view(d, "gr_bindingphone_code_btn")));
        waitFor(() -> !d.isShowing());
        Dialog home = GrHomeDialog.getInstance(game);
        assertEquals("已绑定", text(home, "gr_personal_center_changebindphone_status"));
        // Once bound, the row no longer reacts to clicks, and the session records bindPhone as
        // "1".
        assertFalse(view(home, "gr_personal_center_changebindphone_layout").isClickable());
        assertEquals("1", GrBaseInfo.getInstance().getSessionObj(game).getBindPhone());
    }

    @Test
    public void bindFromBindPhoneGiftOpensTheGiftCode() {
        login();
        // Waits for two gift rows. The second, at index 1, is the bind-phone gift, whose button
        // opens the bind dialog instead of a code.
        ListView list = rows(openFromMenu("gr_float_menu_gift", GrGiftDialog.class), "gr_listview_fragment_gift", 2);
        list.getChildAt(1).findViewById(id("gr_btn_getgift")).performClick();
        GrBindingPhoneDialog d = shown(GrBindingPhoneDialog.class);
        text(d, "gr_bindingphone_phone_edit", "13800138000");
        assertEquals("验证码已发送", clickForToast(codeButton(d)));
        text(d, "gr_bindingphone_code_edit", StubServer.PHONE_CODE);
        assertEquals("绑定成功", clickForToast(view(d, "gr_bindingphone_code_btn")));
        GrGetGiftCodeDialog code = shown(GrGetGiftCodeDialog.class);
        // The code is filled in after the dialog appears, hence the wait. The bind dialog has
        // closed by then.
        waitFor(() -> text(code, "gr_giftcode").startsWith("GR102-"));
        assertFalse(d.isShowing());
    }

    @Test
    public void checksPhoneAndCodeAndUnlocksOnRefusal() {
        login();
        GrBindingPhoneDialog d = fromHome();
        assertEquals("请输入手机号码", clickForToast(codeButton(d)));
        // Ten digits, one short of the valid 13800138000, fail the format check on both buttons.
        text(d, "gr_bindingphone_phone_edit", "1380013800");
        assertEquals("手机号码格式错误", clickForToast(codeButton(d)));
        assertEquals("手机号码格式错误", clickForToast(view(d, "gr_bindingphone_code_btn")));

        text(d, "gr_bindingphone_phone_edit", "13800138000");
        // With a valid phone and an empty code field, the bind button asks for the code.
        assertEquals("请输入验证码", clickForToast(view(d, "gr_bindingphone_code_btn")));
        assertEquals("验证码已发送", clickForToast(codeButton(d)));
        text(d, "gr_bindingphone_code_edit", "000000");
        assertEquals("验证码错误", clickForToast(view(d, "gr_bindingphone_code_btn")));
        assertTrue(d.isShowing());

        // a refused code request unlocks the button at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        server.reset();
        assertEquals("登录已失效，请重新登录", clickForToast(codeButton(d)));
        assertTrue(codeButton(d).isEnabled());
        assertEquals("获取验证码", codeButton(d).getText().toString());
    }
}
