/*
 * Shows a payment dialog for a purchase described by GRPayParams, with the coin amount and the
 * price, and lets the user pick a pay channel. Two channels start an order request: after checking
 * that the matching app is installed, the dialog shows a progress spinner and has GrControlAllPay
 * run the request on a thread pool, passing itself as the GrRequestCallback. onGrRequestFinished
 * checks the RechargeWebJavaBean reply and either opens GrWebReActivity with its pay_url or
 * reports the failure. The other channels and the missing-app cases only show a centered popup
 * notice, anchored to the dialog held in the static instance field.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * @ClassName GrPayYsdkDialog
 * @Description 充值弹框
 * <p>
 */
public class GrPayYsdkDialog extends Dialog implements View.OnClickListener, GrRequestCallback {
    private static final String TAG = "GrPayYsdDialog";
    /**
     * Holds the most recently constructed or shown dialog until it is dismissed. The close button
     * and the hint popup both act on this one, not necessarily on the dialog that received the
     * click.
     */
    private static GrPayYsdkDialog instance;
    private TextView titleText;
    private Context context;
    private TextView gameCoin;// 游戏币
    private TextView rmbCoin;
    private ImageView closeBtn;
    private boolean isPaying = false;
    private ViewGroup.LayoutParams layoutParams;

    // 支付选择部分
    private RelativeLayout layoutWeicaht;   // 微信
    private RelativeLayout layoutAlipay;    // 支付宝
    private RelativeLayout layoutQQWallet;  // QQ钱包
    private RelativeLayout layoutQQCoin;    // QQ币
    private RelativeLayout layoutQQCard;    // QQ卡
    private RelativeLayout layoutPhoneCard; // 话费
    private Dialog progressdialog = null;
    /**
     * Channel picked by the last click, read by the switch in enterSelect; 0 and 1 start a
     * request, any other value does nothing.
     */
    private int payType = 0;

    private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
    private GRPayParams params;
    private GRUserExtraData extraData;
    private int hideAlipay;
    private int ratio;
    private int payMoney;
    private String serverId;
    private String orderid;
    private String agentId;
    private GrControlAllPay payControl;
    private boolean isChangeScreenOrientation = false;

    /**
     * Returns null once the tracked dialog has been dismissed and before any dialog is
     * constructed.
     */
    public static GrPayYsdkDialog getInstance() {
        return instance;
    }

    /**
     * 支付dialog
     *
     * @param context
     * @param onPayProcessListener setOnPayProcessListener
     * @param params               充值参数信息
     */
    public GrPayYsdkDialog(Activity context,
                           final SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
                           final GRPayParams params, GRUserExtraData extraData, int ratio, int hideAlipay) {
        // The context is an Activity, so the casts to Activity in enterSelect hold.
        super(context, GrR.style.gr_PayDialog_ysdk);
        this.context = context;
        // Default wrap-content size, used by onCreate unless setViewSize replaced it before the
        // dialog was first shown.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        instance = this;
        this.onPayProcessListener = onPayProcessListener;
        this.params = params;
        this.extraData = extraData;
        this.hideAlipay = hideAlipay;
        this.ratio = ratio;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        LayoutInflater layoutflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout viewRelativeLayout = (RelativeLayout) layoutflater
                .inflate(GrR.layout.gr_pay_frame_ysdk, null);
        setContentView(viewRelativeLayout, layoutParams);

        closeBtn = (ImageView) viewRelativeLayout
                .findViewById(GrR.id.gr_ysdk_dialog_title_bar_button_close);
        closeBtn.setOnClickListener(this);
        titleText = (TextView) viewRelativeLayout
                .findViewById(GrR.id.gr_ysdk_dialog_title_bar_titletext);

        // 微信
        layoutWeicaht = (RelativeLayout) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_part_layout_weichat);
        layoutWeicaht.setOnClickListener(this);
        // 支付宝
        layoutAlipay = (RelativeLayout) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_part_layout_alipay);
        layoutAlipay.setOnClickListener(this);
        // QQ钱包
        layoutQQWallet = (RelativeLayout) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_part_layout_qqwallet);
        layoutQQWallet.setOnClickListener(this);
        // Q币
        layoutQQCoin = (RelativeLayout) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_part_layout_qqcoin);
        layoutQQCoin.setOnClickListener(this);
        // Q卡
        layoutQQCard = (RelativeLayout) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_part_layout_qqcard);
        layoutQQCard.setOnClickListener(this);
        // 话费
        layoutPhoneCard = (RelativeLayout) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_part_layout_phonecard);
        layoutPhoneCard.setOnClickListener(this);

        gameCoin = (TextView) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_game_coin);
        rmbCoin = (TextView) viewRelativeLayout.findViewById(GrR.id.gr_ysdk_pay_rmb_coin);

        // 内容初始化
        if (params != null && params.getProductName() != null) {
            // Shows the price times the ratio, e.g. price 6 with ratio 10 gives "元宝 × 60".
            gameCoin.setText("元宝 × " + params.getPrice() * (ratio));
        }
        if (params != null && params.getProductName() != null) {
            // Shows the price with a fixed ".00" suffix, e.g. price 6 gives "￥6.00".
            rmbCoin.setText("￥" + params.getPrice() + ".00");
        }

        titleText.setText("确认支付方式");

        // A nonzero hideAlipay shows the second pay option and hides the phone-credit row; zero
        // does the reverse, so exactly one of the two is visible.
        if (hideAlipay != 0) {
            layoutAlipay.setVisibility(View.VISIBLE);
            layoutPhoneCard.setVisibility(View.GONE);
        } else {
            layoutAlipay.setVisibility(View.GONE);
            layoutPhoneCard.setVisibility(View.VISIBLE);
        }
        setCanceledOnTouchOutside(false);

        Log.i(TAG, "onCreate");

        // These values are read once here and reused by every later pay click, so changes to
        // params after onCreate do not reach these fields, except the server id default that
        // enterSelect copies to serverId.
        payControl = new GrControlAllPay(context);
        if (params != null) {
            payMoney = params.getPrice();
            // A null server id becomes the text "null" here; enterSelect later sees the empty id
            // on params and resets serverId to "1".
            serverId = params.getServerId() + "";
            orderid = params.getOrderID();
        }
        agentId = CommonFunctionUtils.getAgentId(context);
        Util.applyDialogCompat(GrPayYsdkDialog.this);

    }

    // 调用支付
    private void enterSelect(int mType) {
        if (this.params == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }
        // Fills in server id "1" on params when it is null or empty and copies it to serverId, so
        // the request never sends an empty id.
        if (TextUtils.isEmpty(this.params.getServerId())) {
            this.params.setServerId("1");
            serverId = this.params.getServerId();
        }
        if (this.params.getProductDesc() == null) {
            this.params.setProductDesc("商品");
        }

        // The switch reads the payType field, which onClick sets just before calling here.
        switch (payType) {
            case 0:
                // 您未安装微信，请安装后重试！
                if (!CommonFunctionUtils.isAppInstalled(context, "com.tencent.mm")) {
                    dialog((Activity) context, "您未安装微信，请安装后重试！");
                    return;
                }
                // The spinner is stored in progressdialog so onGrRequestFinished can close it when
                // the reply arrives.
                progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
                progressdialog.show();
                // The order request runs on the shared thread pool rather than the UI thread; its
                // result comes back through onGrRequestFinished on this dialog.
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The "wechat" flag passed here is the one onGrRequestFinished matches to
                        // pick its branch; this channel also sends the agent id.
                        payControl.getWechatId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), agentId, orderid, extraData, params, "wechat", GrPayYsdkDialog.this);
                    }
                });
                break;
            case 1:
                // 您未安装支付宝，请安装后重试！
                if (!CommonFunctionUtils.isAppInstalled(context,
                        "com.eg.android.AlipayGphone")) {
                    dialog((Activity) context, "您未安装支付宝，请安装后重试！");
                    return;
                }
                progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
                progressdialog.show();
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the first channel, this request sends no agent id; the "alipay"
                        // flag routes the reply in onGrRequestFinished.
                        payControl
                                .getAlipayId(context, serverId,
                                        String.valueOf(payMoney), GrBaseInfo.getInstance(), orderid, extraData, params, "alipay", GrPayYsdkDialog.this);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // The clicked views are distinct, so at most one of these checks matches per click.
        if (v == layoutWeicaht) {
            // 微信
            payType = 0;
            enterSelect(payType);
        }
        if (v == layoutAlipay) {
            // 支付宝
            payType = 1;
            enterSelect(payType);
        }
        if (v == closeBtn) {
            // 关闭窗体
            if (instance != null) {
                // Closes the dialog held in instance, which show and the constructor keep pointed
                // at the latest dialog.
                instance.dismiss();
            }
        }
        // These four rows start no request; they only show a notice.
        if (v == layoutQQWallet || v == layoutQQCoin || v == layoutQQCard || v == layoutPhoneCard) {
            // 暂未开通的支付方式
            dialog((Activity) context, "该支付方式暂未开通，请选择微信支付！");
        }
    }

    /**
     * Takes effect only if called before the first show, since onCreate passes layoutParams to
     * setContentView once.
     */
    public void setViewSize(ViewGroup.LayoutParams params) {
        this.layoutParams = params;
        Log.i(TAG, "setViewSize");
    }

    /**
     * Shows a centered popup with a message and an OK button that closes it; it does not close the
     * pay dialog.
     */
    @SuppressWarnings("deprecation")
    // 弹出提示
    private void dialog(final Activity ctx, String msg) {

        // 1、使用LayoutInflater得到配置文件的view
        final PopupWindow popupWindow = new PopupWindow(ctx);
        View view = ctx.getLayoutInflater().inflate(GrR.layout.gr_pay_intercept_ysdk, null);
        popupWindow.setContentView(view);

        // 2、获得屏幕对象
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();

        // 4、设置view的属性
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);

        // Sizes the popup from the screen, e.g. 1080 by 1920 pixels gives 540 wide and 768 high.
        popupWindow.setWidth((int) (dmDisplayMetrics.widthPixels * 0.5));
        popupWindow.setHeight((int) (dmDisplayMetrics.heightPixels * 0.4));

        // Touches outside the popup close it, as does the OK button.
        popupWindow.setOutsideTouchable(true);

        // 3、控制view的具体行为
        ColorDrawable dw = new ColorDrawable(0);

        // Color value 0 is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(dw);

        // 5、设置消息
        TextView textView = (TextView) view.findViewById(GrR.id.gr_pay_intercept_msg);
        textView.setText(msg);

        Button button = (Button) view.findViewById(GrR.id.gr_pay_intercept_okButtom);
        button.setOnClickListener(new View.OnClickListener() {// 添加确认按钮相应方法

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        // 6、显示view出来
        popupWindow.showAtLocation(instance.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Releases the static reference so a closed dialog does not keep its activity alive.
        if (instance == this) {
            instance = null;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Re-registers this dialog when it is shown again after a dismiss cleared the field.
        instance = this;
        super.show();
    }

    /**
     * 请求返回数据
     * @param flag
     * @param object
     */
    @Override
    public void onGrRequestFinished(String flag, Object object) {
        // Closes the spinner first, so it goes away on every reply, including flags that match
        // neither branch.
        CommonFunctionUtils.cancelDialog(progressdialog);
        if (flag.equals("alipay")) {
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;
            // A null result, missing message or order id, an empty pay_url (or a missing one
            // with ret 1), or ret 0 closes the dialog and asks the user to reorder.
            if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 1 && result.getPay_url() == null || result.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "alipay params null , return");
                return;
            }
            // After the checks above, ret 1 goes on to payment; any other code, e.g. ret 2, shows
            // the server message and leaves the dialog open for another try.
            if (result.getRet() != 1) {
                ToastUtils.toastShow(getContext(), result.getMsg() + "");
                return;
            }
            // The "bg" extra tells GrWebReActivity which channel the pay_url belongs to, here
            // "alipay".
            Intent intent = new Intent(context, GrWebReActivity.class);
            intent.putExtra("bg", "alipay");
            intent.putExtra("pay_url", result.getPay_url());
            context.startActivity(intent);
            // Dismissed only after the activity is started, which also clears the static instance.
            dismiss();
        } else if (flag.equals("wechat")) {
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;
            // Same rejection rules as the "alipay" branch: a null result, message or order id, an
            // empty pay_url, a missing pay_url with ret 1, or ret 0.
            if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 1 && result.getPay_url() == null || result.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            }
            if (result.getRet() != 1) {
                ToastUtils.toastShow(getContext(), result.getMsg() + "");
                return;
            }
            Intent intent = new Intent(context, GrWebReActivity.class);
            // This channel marks its pay_url with "bg" set to "wei".
            intent.putExtra("bg", "wei");
            intent.putExtra("pay_url", result.getPay_url());
            context.startActivity(intent);
            dismiss();
        }
    }
}
