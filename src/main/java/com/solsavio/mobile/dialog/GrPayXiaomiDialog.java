/*
 * Shows a payment sheet where the user picks Alipay or WeChat, sees the product name and price,
 * and confirms a purchase. The constructor stores the order and the hide flags, and onCreate
 * builds the views and preselects the only visible option. On confirm, enterSelect checks that the
 * chosen app is installed, shows a progress dialog and hands the order request to GrControlAllPay
 * on a pool thread, passing this dialog as the callback. onGrRequestFinished then either reports a
 * failure or opens GrWebReActivity with the returned pay URL and closes the dialog.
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
import android.widget.LinearLayout;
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
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 小米支付dialog
 */
public class GrPayXiaomiDialog extends Dialog implements View.OnClickListener, GrRequestCallback {
    private static final String TAG = "GrPayXiaomiDialog";

    /**
     * Holds the activity given to the constructor; onCreate, enterSelect and dialog cast it back
     * to Activity.
     */
    private Context context;
    /**
     * Read once by onCreate in setContentView. It defaults to wrap-content RelativeLayout params
     * and can be replaced through setViewSize.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Holds the most recently constructed or shown dialog until it is dismissed. dialog() uses it
     * as the anchor window for its popup.
     */
    private static GrPayXiaomiDialog instance;
    /**
     * 商品名称
     */
    private TextView gameCoin;
    /**
     * 商品支付金额
     */
    private TextView gameCoinPrice;
    /**
     * 点击选中布局
     */
    private LinearLayout layoutWeicaht;
    private LinearLayout layoutAlipay;
    /**
     * 选中以及对应的显示
     */
    private ImageView imageAlipay;
    private ImageView imageWeicaht;

    /**
     * 确认按钮
     */
    private LinearLayout confirmBtn;
    /**
     * 确认按钮上的金额
     */
    private TextView confirmBtnPrice;

    private Dialog mProgressdialog = null;

    /**
     * 选中的本地支付 0 为支付宝   1 为微信
     */
    private int payType = 1;
    private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener = null;
    private GRPayParams params = null;
    private GRUserExtraData extraData = null;
    private int ratio;
    private int payMoney;
    private String serverId;
    private String orderid;
    private String agentId;
    /**
     * Created in onCreate, so confirm, which needs the views from onCreate, always finds it set.
     */
    private GrControlAllPay payControl;

    /**
     * Indexed by payType, so index 0 is the Alipay label and index 1 the WeChat label.
     */
    private String[] payTypeText = {"支付宝", "微信"};
    /**
     * Only the value 1 hides an option; any other value leaves it visible.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;

    /**
     * Returns null until a dialog is constructed and after the latest one is dismissed, and
     * otherwise the latest one constructed or shown, not necessarily the one showing.
     */
    public static GrPayXiaomiDialog getInstance() {
        return instance;
    }

    /**
     * Only stores its inputs and registers itself in instance; no view is touched until onCreate
     * runs on first show.
     */
    public GrPayXiaomiDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params, GRUserExtraData grUserExtraData,
                             int exchangeRatio, int hideAlipay, int hideWx) {
        super(activity, GrR.style.gr_PayDialog_vivo);
        this.context = activity;
        this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.instance = this;
        this.onPayProcessListener = onPayProcessListener;
        this.params = params;
        this.extraData = grUserExtraData;
        this.ratio = exchangeRatio;
        this.hideAlipay = hideAlipay;
        this.hideWx = hideWx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(GrR.layout.gr_pay_frame_xiaomi, null);
        this.setContentView(relativeLayout, this.layoutParams);
        // The cast needs layoutParams to be a MarginLayoutParams. The default
        // RelativeLayout.LayoutParams is one, so a value passed to setViewSize must be one too.
        ViewGroup.MarginLayoutParams relativeLayoutParams = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
        relativeLayoutParams.bottomMargin = Util.DensityUtil.dip2px(context, 8);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        //选中和未选中的图片

        imageAlipay = (ImageView) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_select_iv_alipay);
        imageWeicaht = (ImageView) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_select_iv_weichat);


        //确认
        confirmBtn = (LinearLayout) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_comfirm);
        confirmBtn.setOnClickListener(this);

        //微信  layout
        layoutWeicaht = (LinearLayout) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_part_layout_weichat);
        layoutWeicaht.setOnClickListener(this);

        //支付宝 layout
        layoutAlipay = (LinearLayout) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_part_layout_alipay);
        layoutAlipay.setOnClickListener(this);

        gameCoin = (TextView) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_game_coin);
        gameCoinPrice = (TextView) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_game_price);

        confirmBtnPrice = (TextView) relativeLayout.findViewById(GrR.id.gr_xiaomi_pay_comfirm_text);

        // With a price of 6 and the default WeChat choice, the labels read "6.00元" and
        // "使用微信支付6.00元"; the price is an int, so ".00" is always appended as text.
        if (params != null) {
            gameCoin.setText(ImageUtils.getApplicationName((Activity) context) + "-" + params.getProductName());

            //商品金额
            gameCoinPrice.setText(params.getPrice() + ".00元");
            //确认按钮上的金额
            confirmBtnPrice.setText("使用" + payTypeText[payType] + "支付" + params.getPrice() + ".00元");
        }


        this.setCanceledOnTouchOutside(false);
        Log.i(TAG, "onCreate");
        // These values are captured once for the worker thread. enterSelect copies the server id
        // default it later writes into params to serverId as well.
        payControl = new GrControlAllPay(context);
        if (params != null) {
            payMoney = params.getPrice();
            serverId = params.getServerId()+"";
            orderid = params.getOrderID();
        }
        agentId = CommonFunctionUtils.getAgentId(context);

        if (hideAlipay == 1) {
            layoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            layoutWeicaht.setVisibility(View.GONE);
        }

        // When exactly one option is hidden, the selection is forced to the visible one. When both
        // are visible, payType stays 1 and the check images keep their layout defaults. When both
        // are hidden, confirm is blocked in onClick.
        if (hideAlipay == 1 && hideWx == 0) {
            payType = 1;
            enterSelect(payType, false);
        }
        if (hideAlipay == 0 && hideWx == 1) {
            payType = 0;
            enterSelect(payType, false);
        }

        Util.applyDialogCompat(this);
    }

    @Override
    public void onClick(View v) {

        // Tapping an option row only records the choice and refreshes the highlight and the button
        // text; nothing is sent.
        if (v == layoutWeicaht) {
            payType = 1;
            enterSelect(payType, false);
        }
        if (v == layoutAlipay) {
            payType = 0;
            enterSelect(payType, false);
        }


        // The maintenance toast fires only when both options are hidden, since nothing could then
        // be selected.
        if (v == confirmBtn) {
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(context, "支付系统正在维护");
                return;
            }
            enterSelect(payType, true);
        }

    }

    /**
     * With isPay false it only redraws the selection for mType, showing one check image and
     * swapping the two row backgrounds. With isPay true it starts the order for the current
     * payType.
     */
    private void enterSelect(int mType, boolean isPay) {

        if (!isPay) {
            if (mType == 0) {
                imageAlipay.setVisibility(View.VISIBLE);
                imageWeicaht.setVisibility(View.GONE);

                layoutAlipay.setBackground(context.getResources().getDrawable(GrR.drawable.gr_xiaomi_pay_select_background));
                layoutWeicaht.setBackground(context.getResources().getDrawable(GrR.drawable.gr_xiaomi_pay_unselected_background));
            } else {
                imageAlipay.setVisibility(View.GONE);
                imageWeicaht.setVisibility(View.VISIBLE);

                layoutAlipay.setBackground(context.getResources().getDrawable(GrR.drawable.gr_xiaomi_pay_unselected_background));
                layoutWeicaht.setBackground(context.getResources().getDrawable(GrR.drawable.gr_xiaomi_pay_select_background));
            }
            if (params != null) {
                confirmBtnPrice.setText("使用" + payTypeText[mType] + "支付" + params.getPrice() + ".00元");
            }
            return;
        }


        //支付操作
        // pay

        if (params == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }

        // An empty server id is replaced with "1" before sending. serverId is updated too, because
        // onCreate captured the old value.
        if (TextUtils.isEmpty(params.getServerId())) {
            params.setServerId("1");
            serverId = params.getServerId();
        }
        if (params.getProductDesc() == null) {
            params.setProductDesc("商品");
        }


        // Switches on the field payType rather than mType; every caller passes payType, so the two
        // always agree.
        switch (payType) {

            case 0:
                //--支付宝
                if (!CommonFunctionUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                    dialog((Activity) context, "您未安装支付宝，请安装后重试！");
                    return;
                }
                // The progress dialog stays up until onGrRequestFinished cancels it.
                mProgressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
                mProgressdialog.show();
                // The request runs off the UI thread, and its result comes back through
                // onGrRequestFinished with the flag "alipay".
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        payControl.getAlipayId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), orderid, extraData, params, "alipay", GrPayXiaomiDialog.this);

                    }
                });
                break;

            case 1:
                //--微信
                if (!CommonFunctionUtils.isAppInstalled(context, "com.tencent.mm")) {
                    dialog((Activity) context, "您未安装微信，请安装后重试！");
                    return;
                }
                mProgressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
                mProgressdialog.show();
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same as the Alipay path, except that agentId is also sent and the flag
                        // is "wechat".
                        payControl.getWechatId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), agentId, orderid, extraData, params, "wechat", GrPayXiaomiDialog.this);
                    }
                });
                break;
        }


    }


    /**
     * Takes effect only if called before the first show, because onCreate reads layoutParams once.
     */
    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        Log.i(TAG, "setViewSize");
    }

    /**
     * Shows msg in a centered popup whose OK button closes it.
     */
    private void dialog(Activity ctx, String msg) {
        final PopupWindow popupWindow = new PopupWindow(ctx);
        View view = ctx.getLayoutInflater().inflate(GrR.layout.gr_pay_intercept_ysdk, null);
        popupWindow.setContentView(view);
        //DisplayMetrics：一个描述普通显示信息的结构，例如显示大小、密度、字体等
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);

        // Both sizes come from the screen height: with heightPixels 1080, the popup is 594 wide
        // and 378 high.
        popupWindow.setWidth((int) (dmDisplayMetrics.heightPixels * 0.55));
        popupWindow.setHeight((int) (dmDisplayMetrics.heightPixels * 0.35));

        //设置弹窗区域以外可以点击退出
        popupWindow.setOutsideTouchable(true);

        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        //设置Popupwindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);

        // msg显示
        TextView textView = (TextView) view.findViewById(GrR.id.gr_pay_intercept_msg);
        textView.setText(msg);


        //弹出窗体中点击按钮的监听事件
        Button button = (Button) view.findViewById(GrR.id.gr_pay_intercept_okButtom);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The popup is anchored to the window of the dialog currently held in instance.
        popupWindow.showAtLocation(GrPayXiaomiDialog.this.getInstance().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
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
        // Re-registering on show makes the instance field point at the dialog being shown again
        // after an earlier dismiss cleared it.
        instance = this;
        super.show();
    }

    /**
     * 请求结果回调
     */
    @Override
    public void onGrRequestFinished(final String flag, final Object object) {
        // Runs first so the spinner is gone on every branch below.
        CommonFunctionUtils.cancelDialog(mProgressdialog);

        if (flag.equals("alipay")) {
            RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) object;
            // Treated as a failed order: a null bean, a null msg or orderid, an empty pay_url
            // (or a missing one with ret 1), or ret 0. The user is told to reorder and the dialog closes.
            if (rechargeWebJavaBean == null || rechargeWebJavaBean.getMsg() == null || rechargeWebJavaBean.getOrderid() == null || "".equals(rechargeWebJavaBean.getPay_url()) || rechargeWebJavaBean.getRet() == 1 && rechargeWebJavaBean.getPay_url() == null || rechargeWebJavaBean.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "alipay params null , return");
                return;
            }
            // By this point ret is not 0, so this catches any other code except 1. The server
            // message is shown and the dialog stays open so the user can confirm again.
            if (rechargeWebJavaBean.getRet() != 1) {
                ToastUtils.toastShow(getContext(), rechargeWebJavaBean.getMsg() + "");
                return;
            }
            // 打开webView 进行支付
            Intent webIntent = new Intent(context, GrWebReActivity.class);
            //如果是微信传递wei 如果支付宝传递alipay
            webIntent.putExtra("bg", "alipay");
            // Reached only with ret 1 and a non-empty pay_url, which the web activity loads to
            // complete the payment.
            webIntent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
            context.startActivity(webIntent);

            // Closes the sheet once the payment page is launched, which also clears instance.
            dismiss();

        } else if (flag.equals("wechat")) {

            RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) object;
            // Same rejection rules as the Alipay branch; a null response, a null msg or orderid,
            // an empty pay_url, ret 0, or ret 1 without a URL all end the order.
            if (rechargeWebJavaBean == null || rechargeWebJavaBean.getMsg() == null || rechargeWebJavaBean.getOrderid() == null || "".equals(rechargeWebJavaBean.getPay_url()) || rechargeWebJavaBean.getRet() == 1 && rechargeWebJavaBean.getPay_url() == null || rechargeWebJavaBean.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            }
            if (rechargeWebJavaBean.getRet() != 1) {
                ToastUtils.toastShow(getContext(), rechargeWebJavaBean.getMsg() + "");
                return;
            }
            // 打开webView 进行支付
            Intent webIntent = new Intent(context, GrWebReActivity.class);
            //如果是微信传递wei 如果支付宝传递alipay
            webIntent.putExtra("bg", "wei");
            // Differs from the Alipay branch only in the bg extra, "wei" here.
            webIntent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
            context.startActivity(webIntent);

            dismiss();
        }


    }
}
