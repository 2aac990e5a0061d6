/*
 * Checks the messages page opened from the float menu. After login the list must show two rows,
 * both titles in the UNREAD colour. Tapping the first row opens a detail WebView that fills the
 * page and is loaded with the message HTML. Once the server reports the item read, going back must
 * show the first title in the READ colour and the second still UNREAD.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavio.mobile.personcenter.fragment.GrMsgFragmentDetail;
import com.solsavio.mobile.widget.view.GrMsgDialog;
import com.solsavio.sdk.net.model.MsgFragmentJBean;

import org.junit.Test;

/** G3 messages: the server's list with unread marked; opening one shows its HTML and marks it read. */
public class MessagesJobTest extends MenuTestCase {

    /**
     * Text colours as ARGB ints, compared with getCurrentTextColor; they must differ for the test
     * to tell read rows from unread ones.
     */
    private static final int UNREAD = -26089, READ = -13224394;

    private int titleColor(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(id("gr_tv_msg_title"))).getCurrentTextColor();
    }

    @Test
    public void messagesListedOpenedAndMarkedRead() {
        login();
        GrMsgDialog msgs = openFromMenu("gr_float_menu_msg", GrMsgDialog.class);
        // rows waits until exactly two rows are laid out, so getChildAt(0) and getChildAt(1) exist
        // below.
        ListView list = rows(msgs, "gr_listview_fragment_msg", 2);
        assertEquals("欢迎来到游戏", ((TextView) list.getChildAt(0).findViewById(id("gr_tv_msg_title"))).getText().toString());
        assertEquals(UNREAD, titleColor(list, 0));
        assertEquals(UNREAD, titleColor(list, 1));

        // Clicks the first row the way the ListView's item-click listener receives it, with
        // position 0 and id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> msgs.findViewById(id("gr_tv_msg_content_detail")) != null);
        WebView page = msgs.findViewById(id("gr_tv_msg_content_detail"));
        assertPageFillsWidth(page, GrMsgFragmentDetail.class);
        assertEquals("<p>欢迎！祝您游戏愉快。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // marked read on the server; the reloaded list shows it read when going back
        waitFor(() -> ((MsgFragmentJBean.Datas) list.getAdapter().getItem(0)).getRead() == 1);
        // Back is clicked only after the adapter reports item 0 read, so the colour check below
        // does not race the server's update.
        msgs.findViewById(id("gr_tv_msg_back_detail")).performClick();
        waitFor(() -> list.isShown() && list.getChildCount() == 2);
        assertEquals(READ, titleColor(list, 0));
        assertEquals(UNREAD, titleColor(list, 1));
    }
}
