/*
 * Tests the default pay dialog and the web pay page. payInto opens GrPayDialog for a params(6)
 * order. The tests read its labels, click its WeChat or Alipay row, and check the started intent,
 * popups, toasts, game events and the requests the server stub recorded. The intent from a WeChat
 * click is then used to build GrWebReActivity directly with Robolectric. That lets the page's
 * loaded URL, its Referer header, its handling of pay links and its order-state check on close be
 * tested. server.setPayMode, setSubmitReply, setOrderOffer and markPaid prepare each case before
 * the dialog is opened or clicked.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.stubs.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/**
 * F2: the default pay dialog GrPayDialog (what it shows, hidden rows, missing apps, failed
 * submissions, -59 on dismiss). F4: the web pay page GrWebReActivity and its order-state check.
 */
public class PayDialogJobTest extends PayTestCase {

    @Test
    public void payDialogShowsOrderAndSubmitsToWebPage() {
        // Set before the dialog opens; the offer text must appear in the WeChat discount label
        // below.
        server.setOrderOffer("9折", null);
        loginDemo();
        install(WECHAT);
        GRPayParams p = params(6);
        GrPayDialog d = payInto(p, GrPayDialog.class);
        // Amount, role name, discount, service phone and SDK version are checked as the dialog
        // shows them for params(6).
        assertEquals("6", text(d, GrR.id.gr_pay_paymoney_solsavio));
        assertEquals("剑客", text(d, GrR.id.gr_pay_rolename_solsavio));
        assertEquals("9折", text(d, GrR.id.gr_pay_solsavio_layout_wechat_discount));
        assertEquals("客服电话：400-000-0000", text(d, GrR.id.gr_pay_solsavio_kf_phone));
        assertEquals("Y1.9.6.22", text(d, GrR.id.gr_pay_sdkversion));
        assertTrue(shown(d, GrR.id.gr_pay_solsavio_layout_alipay));

        click(d, GrR.id.gr_pay_solsavio_layout_wechat);
        Intent page = waitForStarted();
        assertEquals(GrWebReActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(p.getOrderID(), page.getStringExtra("order_id"));
        assertEquals("wei", page.getStringExtra("bg"));
        // The pay URL must contain the order id, and referer_url must be the stub's BASE.
        assertTrue(page.getStringExtra("pay_url").contains(p.getOrderID()));
        assertEquals(StubServer.BASE, page.getStringExtra("referer_url"));
        // Once the web page has started, the dialog reports -59 to the game and closes.
        waitFor(event("onPayResult -59"));
        assertFalse(d.isShowing());
    }

    @Test
    public void hiddenRowsMissingAppsAndFailedSubmissions() {
        // Under (null, 1, 0) the Alipay row and the WeChat discount are hidden, and WeChat, not
        // installed, answers with a popup.
        server.setPayMode(null, 1, 0);
        loginDemo();
        GrPayDialog d = payInto(params(6), GrPayDialog.class);
        assertFalse(shown(d, GrR.id.gr_pay_solsavio_layout_alipay));
        assertFalse(shown(d, GrR.id.gr_pay_solsavio_layout_wechat_discount));
        click(d, GrR.id.gr_pay_solsavio_layout_wechat);
        assertEquals("您未安装微信，请安装后重试！", closePopup());

        // (null, 0, 1) hides the WeChat row instead; the dialog is reopened so that it reads the
        // new mode.
        server.setPayMode(null, 0, 1);
        d = payInto(params(6), GrPayDialog.class);
        assertFalse(shown(d, GrR.id.gr_pay_solsavio_layout_wechat));
        click(d, GrR.id.gr_pay_solsavio_layout_alipay);
        assertEquals("您未安装支付宝，请安装后重试！", closePopup());

        install(ALIPAY);
        // A -2 reply shows its message and keeps the dialog open; a 0 reply with an empty message
        // then shows a generic failure toast, closes the dialog and reports -59.
        server.setSubmitReply(-2, "支付通道繁忙");
        click(d, GrR.id.gr_pay_solsavio_layout_alipay);
        waitForToast("支付通道繁忙");
        assertTrue(d.isShowing());
        server.setSubmitReply(0, "");
        click(d, GrR.id.gr_pay_solsavio_layout_alipay);
        waitForToast("提交数据失败，请重新下单");
        assertFalse(d.isShowing());
        assertTrue(game.events.contains("onPayResult -59"));
    }

    /** An order without server id is sent to server "1"; a dialog given no params still opens. */
    @Test
    public void payDialogSendsDefaultServerIdAndOpensWithoutParams() {
        loginDemo();
        install(ALIPAY);
        GRPayParams p = params(6);
        p.setServerId("");
        // An empty server id must be sent as serverid "1", checked once the web page has started.
        click(payInto(p, GrPayDialog.class), GrR.id.gr_pay_solsavio_layout_alipay);
        waitForStarted();
        assertEquals("1", server.lastRequest("/pay/sdk/index.php").get("serverid"));

        // Built directly with null params and a listener that ignores results; the dialog must
        // still show.
        GrPayDialog bare = new GrPayDialog(game, new SolsaVioCallBackListener.OnPayProcessListener() {
            @Override
            public void finishPayProcess(int action) {
            }
        }, null, null);
        bare.show();
        assertTrue(bare.isShowing());
    }

    @Test
    public void payPageLoadsUrlHandsPayLinksOutAndAsksOrderStateOnClose() {
        loginDemo();
        install(WECHAT);
        GRPayParams p = params(6);
        click(payInto(p, GrPayDialog.class), GrR.id.gr_pay_solsavio_layout_wechat);
        Intent intent = waitForStarted();
        // Built from the captured intent and taken through setup, so the page reads the same
        // extras the dialog sent.
        GrWebReActivity page = Robolectric.buildActivity(GrWebReActivity.class, intent).setup().get();
        WebView web = page.findViewById(GrR.id.gr_web_recharge);
        assertEquals(intent.getStringExtra("pay_url"), shadowOf(web).getLastLoadedUrl());
        assertEquals(StubServer.BASE, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String link : new String[] {"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?a=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            assertEquals(Uri.parse(link), shadowOf(page).getNextStartedActivity().getData());
        }

        // Closing before payment reports -61 and toasts that the order is unpaid; after markPaid,
        // a second page closed with back reports -62.
        page.findViewById(GrR.id.gr_web_recharge_close).performClick();
        waitFor(event("onPayResult -61"));
        assertTrue(page.isFinishing());
        assertEquals("订单尚未支付", lastToast());

        server.markPaid(p.getOrderID());
        GrWebReActivity paid = Robolectric.buildActivity(GrWebReActivity.class, intent).setup().get();
        paid.onBackPressed();
        waitFor(event("onPayResult -62"));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void paySubmissionsKeepTheGamesTextIntact() {
        loginDemo();
        install(WECHAT);
        install(ALIPAY);
        GRPayParams p = params(6);
        // Values holding &, =, +, % and spaces must reach the server unchanged, field by field.
        p.setServerName("一区 S&1");
        p.setRoleName("剑客=A+B");
        p.setProductName("100钻石 50%");
        p.setProductDesc("送 10&送 20");
        p.setExtension("cp=7&sid=2");
        // Each entry pairs the filter passed to server.requests with the row whose click should
        // produce that request.
        Object[][] ways = {{"wap_xw", GrR.id.gr_pay_solsavio_layout_wechat},
                {"sdk_heepay_alipay", GrR.id.gr_pay_solsavio_layout_alipay}};
        for (Object[] way : ways) {
            click(payInto(p, GrPayDialog.class), (Integer) way[1]);
            // Waits until the server holds a matching request, then reads the first one.
            waitFor(() -> !server.requests("/pay/sdk/index.php", (String) way[0]).isEmpty());
            Map<String, String> sent = server.requests("/pay/sdk/index.php", (String) way[0]).get(0);
            assertEquals(p.getServerName(), sent.get("server_name"));
            assertEquals(p.getRoleName(), sent.get("role_name"));
            assertEquals(p.getProductName(), sent.get("product_name"));
            assertEquals(p.getProductDesc(), sent.get("product_desc"));
            // The extension string is sent unchanged as cp_order_id.
            assertEquals("cp=7&sid=2", sent.get("cp_order_id"));
        }
    }
}
