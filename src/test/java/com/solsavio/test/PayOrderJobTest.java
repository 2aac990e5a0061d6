/*
 * Drives the SDK's pay flow from a logged-in example game and checks what grPay does with each
 * kind of order reply the server gives. Each test sets the order reply on the server, logs the
 * demo account in through PayTestCase, and calls pay or payInto. It then reads the result back
 * from the GRPayParams, the shared preferences, the last toast or the newest dialog. The order
 * state lives in the static GrAPI.GETORDER_STATU, so every path that ends a pay must leave it at
 * GETORDER_END. Several tests end with one more pay to check exactly that.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.stubs.ChannelUserStub;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * F1: grPay orders, takes the server's order fields and opens the pay dialog the pay mode picks;
 * its refusals (no login, a pay under way, order refused, price too high); a missing or unreadable
 * order reply ends the pay.
 * D4: a pay-mode result other than "1" hands the order to the pay plugin (here GRSimpleDefaultPay).
 */
public class PayOrderJobTest extends PayTestCase {

    @Test
    public void payTakesServerOrderAndOpensPayDialog() {
        // The discount and extension set here come back in the order reply; the asserts below show
        // both copied onto p, replacing the game's own "game-ext" extension.
        server.setOrderOffer("9折", "srv-ext-7");
        loginDemo();
        GRPayParams p = params(6);
        payInto(p, GrPayDialog.class);
        // grPay fills the order fields into the same GRPayParams object the test passed, so p can
        // be read once the dialog shows.
        assertTrue(p.getOrderID().startsWith("SO"));
        // The order id is kept both on the params and in the solsavio_orderid preference, and the
        // two must match.
        assertEquals(p.getOrderID(), ImageUtils.getStringKeyForValue(app(), "solsavio_orderid"));
        assertEquals("srv-ext-7", p.getExtension());
        // The paid amount is the price as a string: params(6) gives "6".
        assertEquals("6", p.getPaid_amount());
        assertEquals("9折", p.getDiscount());
    }

    @Test
    public void payIsRefusedWithoutLoginAndWhileUnderWay() {
        startInitedGame();
        game.logout();
        // The logout reaches grIsLogined later, so the test waits before paying or the login check
        // could still pass.
        waitFor(() -> !GrAPI.getInstance().grIsLogined(game));
        pay(params(6));
        waitForToast("请先登录");

        loginDemo();
        // This pay starts an order that stays under way until its reply is handled.
        pay(params(6));
        gap();
        // The first order has not come back (the main looper has not run), so it is under way.
        game.pay(params(6));
        waitForToast("订单处理中，请勿重复操作");
        // The refused second call leaves the first order running, and that order still opens its
        // dialog.
        waitForDialog(GrPayDialog.class);
    }

    @Test
    public void refusedOrderAndTooHighPriceEndThePay() {
        loginDemo();
        // With mode 0 the refusal is shown as a toast carrying the server's message.
        server.refuseOrders(0, "本游戏暂停充值");
        pay(params(6));
        waitForToast("本游戏暂停充值");
        // Popup refusals go to the anti-addiction plugin (none here), not to a toast.
        server.refuseOrders(1, "未成年人禁止充值");
        pay(params(6));
        // settle lets the mode 1 reply be handled before the last toast is read.
        settle();
        assertNotEquals("未成年人禁止充值", lastToast());
        // Clearing the refusal lets orders through again, so the next refusal comes from the price
        // check alone.
        server.refuseOrders(0, null);
        // 20001 is one over the largest price that still opens the dialog, as the final pay of
        // 20000 shows.
        pay(params(20001));
        waitForToast("充值金额过大，请重新选择");
        assertFalse(latestDialog() instanceof GrPayDialog);
        // Each refusal ended the pay, so the next one goes through.
        payInto(params(20000), GrPayDialog.class);
    }

    @Test
    public void missingOrUnreadableOrderReplyEndsThePay() {
        loginDemo();
        // As a failed order request and a reply cut short hand them in.
        for (String reply : new String[] {null, "{\"ret\":\"1\",\"data\":{\"orderID\""}) {
            // The status is set to under way by hand, as if an order request were out, so the
            // reply handler has a pay to end.
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_BEGIN;
            GrConnectSDK.getInstance().onGrRequestFinished("order", reply);
            assertEquals(GrAPI.GETORDER_END, GrAPI.GETORDER_STATU);
        }
        payInto(params(6), GrPayDialog.class);
    }

    @Test
    public void payModeOtherThanOneHandsOrderToPayPlugin() throws Exception {
        // The game's plugin config names the channel's user plugin; pay has none (GRSimpleDefaultPay).
        Map<Integer, String> plugins = plugins();
        // This edits the factory singleton's own map, so the finally block must remove the entry
        // or later tests would load the channel user plugin too.
        plugins.put(1, ChannelUserStub.class.getName());
        try {
            // With login mode "0" the test logs in with a bare callLogin and waits for any login
            // result, with no dialog to fill in.
            server.setLoginMode("0");
            startInitedGame();
            gap();
            callLogin();
            waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginResult")));
            pay(params(6));
            // The order ends in the game's onPayResult callback with -61 instead of opening a
            // GrPayDialog.
            waitFor(event("onPayResult -61"));
            assertFalse(latestDialog() instanceof GrPayDialog);
        } finally {
            plugins.remove(1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, String> plugins() throws Exception {
        // Reads the private supportedPlugins field by reflection; the map returned is the
        // factory's own object, so puts and removes change what the factory sees.
        Field f = GRPluginFactory.class.getDeclaredField("supportedPlugins");
        f.setAccessible(true);
        return (Map<Integer, String>) f.get(GRPluginFactory.getInstance());
    }
}
