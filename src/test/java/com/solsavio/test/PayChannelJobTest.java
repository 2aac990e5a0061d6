/*
 * Tests the channel pay dialogs that the channel key selects. channels() lists, per channel, the
 * key, the dialog class and the ids of its Alipay row and confirm button. payOn sets the key and
 * opens that dialog for params(6) through payInto. Each test loops over the table, clicking the
 * row and, where its id is non-zero, the confirm button. It then checks the started web pay
 * intent, the popups, the toasts or the server's recorded requests. server.setPayMode changes the
 * offered methods between loops, and install decides which pay apps count as installed.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialog.GrPayVivoDialog;
import com.solsavio.mobile.dialog.GrPayXiaomiDialog;
import com.solsavio.mobile.dialog.GrPayYsdkDialog;
import com.solsavio.mobile.widget.view.GrPayHuaweiDialog;
import com.solsavio.mobile.widget.view.GrPayOppoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * F3: the channel pay dialogs that SOLSAVIO_CHANNEL_KEY picks (Vivo, Xiaomi, Oppo, Huawei, YSDK):
 * choosing Alipay and confirming opens the web pay page (without an order id); missing apps,
 * "maintenance" when both methods are hidden, and YSDK's methods that are not open yet.
 */
public class PayChannelJobTest extends PayTestCase {

    /** Channel key, dialog, Alipay row, confirm button (0: the row pays at once). GrR fills ids at init. */
    private static Object[][] channels() {
        // Built on each call, so every test gets a fresh table; the last row's confirm id 0 makes
        // the loops click only its row.
        return new Object[][] {
                {"Vivosdk", GrPayVivoDialog.class, GrR.id.gr_vivo_pay_part_layout_alipay, GrR.id.gr_vivo_pay_comfirm},
                {"Xiaomisdk", GrPayXiaomiDialog.class, GrR.id.gr_xiaomi_pay_part_layout_alipay,
                        GrR.id.gr_xiaomi_pay_comfirm},
                {"Opposdk", GrPayOppoDialog.class, GrR.id.gr_oppo_pay_part_layout_alipay, GrR.id.gr_oppo_pay_comfirm},
                {"Huaweisdk", GrPayHuaweiDialog.class, GrR.id.gr_huawei_pay_part_layout_alipay,
                        GrR.id.gr_huawei_pay_comfirm},
                {"YSDK", GrPayYsdkDialog.class, GrR.id.gr_ysdk_pay_part_layout_alipay, 0}};
    }

    @SuppressWarnings("unchecked")
    private Dialog payOn(Object[] channel) {
        setChannelKey((String) channel[0]);
        // The unchecked cast lets each row's dialog class pass as Class<Dialog>; the result is
        // used only as a Dialog.
        return payInto(params(6), (Class<Dialog>) channel[1]);
    }

    @Test
    public void channelDialogPaysWithChosenMethod() {
        loginDemo();
        install(ALIPAY);
        for (Object[] channel : channels()) {
            String key = (String) channel[0];
            Dialog d = payOn(channel);
            click(d, (Integer) channel[2]);
            // Confirm id 0 means the row click alone starts the payment, so no confirm button is
            // clicked.
            if ((Integer) channel[3] != 0) {
                click(d, (Integer) channel[3]);
            }
            Intent page = waitForStarted();
            assertEquals(key, GrWebReActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(key, "alipay", page.getStringExtra("bg"));
            // The intent from these channel dialogs carries no order_id extra, while the default
            // pay dialog's does.
            assertFalse(key, page.hasExtra("order_id"));
            // Each dialog must close before the next channel opens its own.
            waitFor(() -> !d.isShowing());
        }
        // None of the channel dialogs reports -59 to the game during the loop.
        assertFalse(game.events.contains("onPayResult -59"));
    }

    /** Vivo, Oppo and Huawei open with WeChat marked, the method that confirm pays with when none is chosen. */
    @Test
    public void channelDialogOpensWithTheMethodConfirmPaysMarked() {
        loginDemo();
        install(WECHAT);
        // Each entry pairs a channels() row with the id of its WeChat select image and the
        // drawable that marks it as chosen.
        Object[][] marked = {
                {channels()[0], GrR.id.gr_vivo_select_weichat, GrR.drawable.gr_pay_select_true_vivo},
                {channels()[2], GrR.id.gr_oppo_select_weichat, GrR.drawable.gr_pay_select_true_oppo},
                {channels()[3], GrR.id.gr_huawei_select_wechat, GrR.drawable.gr_pay_select_true_huawei}};
        for (Object[] m : marked) {
            Object[] channel = (Object[]) m[0];
            Dialog d = payOn(channel);
            ImageView wechat = d.findViewById((Integer) m[1]);
            // The image's drawable resource id must be the chosen mark; confirm is then clicked
            // with no row picked, and the intent's bg must be wei.
            assertEquals((String) channel[0], m[2], shadowOf(wechat.getDrawable()).getCreatedFromResId());
            click(d, (Integer) channel[3]);
            assertEquals((String) channel[0], "wei", waitForStarted().getStringExtra("bg"));
            waitFor(() -> !d.isShowing());
        }
    }

    @Test
    public void channelDialogsRefuseMissingAppAndMaintenanceAndClosedMethods() {
        loginDemo();
        // copyOf keeps only the first four rows, the ones with a confirm button.
        Object[][] confirmed = Arrays.copyOf(channels(), 4);
        // No pay app is installed in this test, so confirming Alipay under this mode shows the
        // not-installed popup on every channel.
        server.setPayMode(null, 0, 1);
        for (Object[] channel : confirmed) {
            click(payOn(channel), (Integer) channel[3]);
            assertEquals((String) channel[0], "您未安装支付宝，请安装后重试！", closePopup());
        }
        server.setPayMode(null, 1, 1);
        for (Object[] channel : confirmed) {
            // Toasts are cleared for each channel, so lastToast is this channel's and not the
            // previous one's.
            ShadowToast.reset();
            click(payOn(channel), (Integer) channel[3]);
            assertEquals((String) channel[0], "支付系统正在维护", lastToast());
        }

        server.setPayMode(null, 0, 0);
        // Under (null, 0, 0) the last channel hides its phone card row, and its qqwallet row
        // answers with a not-yet-open popup.
        Dialog ysdk = payOn(channels()[4]);
        assertFalse(shown(ysdk, GrR.id.gr_ysdk_pay_part_layout_phonecard));
        click(ysdk, GrR.id.gr_ysdk_pay_part_layout_qqwallet);
        assertEquals("该支付方式暂未开通，请选择微信支付！", closePopup());
        // isalipay 0 (Alipay hidden by the server) shows the phone card instead.
        server.setPayMode(null, 1, 0);
        ysdk = payOn(channels()[4]);
        assertFalse(shown(ysdk, GrR.id.gr_ysdk_pay_part_layout_alipay));
        assertTrue(shown(ysdk, GrR.id.gr_ysdk_pay_part_layout_phonecard));
    }

    /** A refused submission closes the loading dialog; an order without server id is sent to "1". */
    @Test
    @SuppressWarnings("unchecked")
    public void channelDialogsCloseLoadingOnReplyAndSendDefaultServerId() {
        loginDemo();
        install(ALIPAY);
        // Every submit is answered with -2 and this message, so no channel reaches the web page.
        server.setSubmitReply(-2, "支付通道繁忙");
        for (Object[] channel : channels()) {
            String key = (String) channel[0];
            setChannelKey(key);
            GRPayParams p = params(6);
            // An empty server id must go out as serverid "1" in the submit request checked below.
            p.setServerId("");
            Dialog d = payInto(p, (Class<Dialog>) channel[1]);
            ShadowToast.reset();
            click(d, (Integer) channel[2]);
            if ((Integer) channel[3] != 0) {
                click(d, (Integer) channel[3]);
            }
            waitForToast("支付通道繁忙");
            // After the refusal the pay dialog stays open and no CustProgressDialog is left
            // showing.
            assertTrue(key, d.isShowing());
            assertNull(key, shown(CustProgressDialog.class));
            assertEquals(key, "1", server.lastRequest("/pay/sdk/index.php").get("serverid"));
            // Dismissed by hand, since the refused submit leaves the dialog open before the next
            // channel.
            d.dismiss();
        }
    }

    /** Given no order params, as their own checks allow, the channel dialogs still open. */
    @Test
    public void channelDialogsOpenWithoutParams() {
        startInitedGame();
        // A listener that ignores every result, as these dialogs are only opened here and never
        // paid.
        SolsaVioCallBackListener.OnPayProcessListener none = new SolsaVioCallBackListener.OnPayProcessListener() {
            @Override
            public void finishPayProcess(int action) {
            }
        };
        // Built directly instead of through payInto, with nulls for the two params arguments; each
        // dialog must still show.
        Dialog[] dialogs = {new GrPayVivoDialog(game, none, null, null, 100, 0, 1),
                new GrPayXiaomiDialog(game, none, null, null, 100, 0, 1),
                new GrPayOppoDialog(game, none, null, null, 100, 0, 1),
                new GrPayHuaweiDialog(game, none, null, null, 100, 0, 1),
                new GrPayYsdkDialog(game, none, null, null, 100, 1)};
        for (Dialog d : dialogs) {
            d.show();
            assertTrue(d.getClass().getSimpleName(), d.isShowing());
        }
    }
}
