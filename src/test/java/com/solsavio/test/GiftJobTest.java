/*
 * Drives the gift dialog against StubServer, whose count of codes left per gift id (setGiftsLeft)
 * decides each row's label and whether a claim succeeds. gifts opens the list from the menu and
 * waits for its rows. claim reads a row's button, so the rows must already be laid out. A claim
 * opens GrGetGiftCodeDialog and closes the list dialog, so each later check opens the list again,
 * which also fetches the state afresh.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.personcenter.fragment.GrGiftFragmentDetail;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.mobile.widget.view.GrGiftDialog;

import org.junit.Test;

/**
 * G4 gifts: the list and its taken tab, the detail, claiming a code (shown, copied), "taken",
 * "none left", a refused claim and the bind-phone-first case.
 */
public class GiftJobTest extends MenuTestCase {

    /** Opens the gift list from the menu and waits for its rows. */
    private ListView gifts(int rows) {
        return rows(openFromMenu("gr_float_menu_gift", GrGiftDialog.class), "gr_listview_fragment_gift", rows);
    }

    private Button claim(ListView list, int row) {
        return (Button) list.getChildAt(row).findViewById(id("gr_btn_getgift"));
    }

    @Test
    public void claimCodeCopyItAndSeeItUnderTaken() {
        login();
        ListView list = gifts(2);
        // Kept in a variable because the code dialog will take over latestDialog.
        Dialog gifts = latestDialog();
        // the detail of a gift, and back
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> view(gifts, "gr_tv_gift_name_detail").isShown());
        assertPageFillsWidth(view(gifts, "gr_tv_gift_name_detail"), GrGiftFragmentDetail.class);
        assertTrue(view(gifts, "gr_tv_gift_name_detail").getWidth() > 0);
        assertEquals("新手礼包", text(gifts, "gr_tv_gift_name_detail"));
        assertEquals(View.GONE, view(gifts, "gr_btn_lookforgamecode").getVisibility());
        view(gifts, "gr_tv_back_detail").performClick();
        waitFor(() -> list.isShown());

        assertEquals("领取", claim(list, 0).getText().toString());
        claim(list, 0).performClick();
        GrGetGiftCodeDialog codeDialog = shown(GrGetGiftCodeDialog.class);
        assertFalse(gifts.isShowing());
        // The code arrives after a request, so the test waits for its text; the expected prefix
        // carries the id 101 that setGiftsLeft also uses.
        waitFor(() -> text(codeDialog, "gr_giftcode").startsWith("GR101-"));
        String code = text(codeDialog, "gr_giftcode");
        assertEquals(string("gr_copy_code_success"), clickForToast(view(codeDialog, "gr_getgiftcode_copy")));
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the code shown, with nothing around it.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(codeDialog.isShowing());

        // now taken; the taken tab lists it and shows its code again
        ListView again = gifts(2);
        assertEquals("已领取", claim(again, 0).getText().toString());
        assertFalse(claim(again, 0).isEnabled());
        Dialog gifts2 = latestDialog();
        view(gifts2, "gr_rbtn_gift_alreadygift").performClick();
        // The taken tab has a single row, and its button label differs from the claim labels of
        // the full list.
        waitFor(() -> again.isShown() && again.getChildCount() == 1 && "查看".equals(claim(again, 0).getText().toString()));
        claim(again, 0).performClick();
        waitFor(() -> view(gifts2, "gr_btn_lookforgamecode").isShown());
        view(gifts2, "gr_btn_lookforgamecode").performClick();
        GrGetGiftCodeDialog shownAgain = shown(GrGetGiftCodeDialog.class);
        // Only the end is compared, so text shown before the code when it is reopened does not
        // matter.
        assertTrue(text(shownAgain, "gr_giftcode").endsWith(code));
    }

    @Test
    public void noneLeftRefusedClaimAndBindPhoneFirst() {
        // Set before login, so the first fetch of the list already sees no codes left.
        server.setGiftsLeft("101", 0);
        login();
        ListView list = gifts(2);
        assertEquals("已领完", claim(list, 0).getText().toString());
        assertFalse(claim(list, 0).isEnabled());

        // an is_bp gift before the phone is bound opens the bind-phone dialog instead
        Dialog gifts = latestDialog();
        // Row 1 is the gift with is_bp set, the second item of the gamecode reply.
        claim(list, 1).performClick();
        shown(GrBindingPhoneDialog.class).dismiss();
        assertFalse(gifts.isShowing());

        // the last code goes while the list is open: the claim is refused
        server.setGiftsLeft("101", 1);
        // Opened while one code is left, so the button is enabled. The count drops to 0 only
        // afterwards, so the server refuses a claim it had already offered.
        ListView again = gifts(2);
        server.setGiftsLeft("101", 0);
        assertEquals(string("gr_error_get_gift_fail"), clickForToast(claim(again, 0)));
    }

    /** A tab's reload that fails shows the list again, and the next tab tap asks the server again. */
    @Test
    public void failedTabReloadShowsListAndTriesAgain() {
        login();
        ListView list = gifts(2);
        Dialog gifts = latestDialog();
        // With the server down the tab's reload fails; the list must become visible again rather
        // than stay hidden.
        server.setDown(true);
        view(gifts, "gr_rbtn_gift_alreadygift").performClick();
        waitFor(() -> list.isShown());
        server.setDown(false);
        // Counted after the server is back, so a larger count can only come from the next tab tap.
        int asked = server.requests("/user/sdk_passport.php", "gamecode").size();
        view(gifts, "gr_rbtn_gift_allgift").performClick();
        waitFor(() -> server.requests("/user/sdk_passport.php", "gamecode").size() > asked && list.isShown());
    }
}
