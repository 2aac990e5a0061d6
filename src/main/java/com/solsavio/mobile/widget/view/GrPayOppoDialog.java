/*
 * Shows an order as an amount of 元宝 from a price and ratio, offers Alipay or WeChat, and on
 * confirm fetches a pay URL on a pool thread and opens it in GrWebReActivity. initView binds the
 * views to onClick, and updata writes the texts, copies order fields and applies the hide flags.
 * onClick sends option taps and confirm to enterSelect, which either redraws icons or starts a
 * request naming this dialog as listener. The result comes back to onGrRequestFinished under the
 * flag "alipay" or "wechat".
 */
package com.solsavio.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;

/**
 * Serves as click listener for its own views and as the request listener passed to
 * GrControlAllPay.
 */
public class GrPayOppoDialog extends GrFullScreenDialog {

    private ImageView backBtn;

    private Button comfirmBtn;

    private String serverId;

    private String orderid;
    private String agentId;

    private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
    /**
     * Multiplied by the price only for the 元宝 text in updata; the request still carries the plain
     * price.
     */
    private int ratio;
    private GrControlAllPay payControl;

    private GRPayParams params;

    private GRUserExtraData extraData;

    private TextView payMoneyTv;

    private RelativeLayout layoutAlipay;
    private LinearLayout layoutWeicaht;

    private ImageView imageAlipay;
    private ImageView imageWeicaht;

    /**
     * Price copied in updata and sent as text through String.valueOf, for example 30 as "30".
     */
    private int payMoney;

    /**
     * One spinner per request, cancelled when onGrRequestFinished starts.
     */
    private Dialog progressdialog = null;
    /**
     * 0 is Alipay and 1 WeChat; the WeChat default holds when both options stay visible and
     * neither is tapped.
     */
    private int payType = 1;
    /**
     * Only 1 hides; any other value leaves the option shown, and both at 1 turn confirm into a
     * maintenance toast.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;

    public GrPayOppoDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener mOnPayProcessListener,
                           GRPayParams params, GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {
        super(activity);
        onPayProcessListener = mOnPayProcessListener;
        this.params = params;
        this.extraData = extraData;
        this.ratio = ratio;
        this.hideAlipay = hideAlipay;
        this.hideWx = hideWx;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(GrR.layout.gr_pay_frame_oppo, null);
    }

    @Override
    protected void initView(View view) {
        // The fields set here are used by updata and enterSelect, so this must run first.
        backBtn = view.findViewById(GrR.id.gr_oppo_dialog_title_bar_button_back);
        payMoneyTv = view.findViewById(GrR.id.gr_oppo_dialog_pay_money);

        imageAlipay = view.findViewById(GrR.id.gr_oppo_select_alipay);
        imageWeicaht = view.findViewById(GrR.id.gr_oppo_select_weichat);

        layoutAlipay = view.findViewById(GrR.id.gr_oppo_pay_part_layout_alipay);
        layoutWeicaht = view.findViewById(GrR.id.gr_oppo_pay_part_layout_weichat);

        comfirmBtn = view.findViewById(GrR.id.gr_oppo_pay_comfirm);

        backBtn.setOnClickListener(this);

        layoutAlipay.setOnClickListener(this);
        layoutWeicaht.setOnClickListener(this);

        comfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void updata(View view) {

        // 价格显示为元宝
        if (params != null) {
            // For price 6 and ratio 10 the amount reads "60元宝" and the button "支付6元"; the product
            // is int arithmetic.
            payMoneyTv.setText(params.getPrice() * ratio + "元宝");
            comfirmBtn.setText("支付" + params.getPrice() + "元");
        }
        // Needed by enterSelect on confirm, so updata must precede the first request.
        payControl = new GrControlAllPay(getActivity());

        // Order fields are copied here, so later changes to params do not reach these copies,
        // except the server id default that enterSelect also writes to serverId. A null server id
        // becomes the text "null" here and "1" on confirm.
        if (params != null) {
            payMoney = params.getPrice();
            serverId = params.getServerId() + "";
            orderid = params.getOrderID();
        }
        // Sent only on the WeChat path.
        agentId = CommonFunctionUtils.getAgentId(getActivity());

        if (hideAlipay == 1) {
            layoutAlipay.setVisibility(View.GONE);
        }

        if (hideWx == 1) {
            layoutWeicaht.setVisibility(View.GONE);
        }

        // Exactly one hidden option forces the other into payType and marks its icon; otherwise
        // payType is untouched here.
        if (hideAlipay == 1 && hideWx == 0) {
            payType = 1;
            enterSelect(payType, false);
        }
        if (hideAlipay == 0 && hideWx == 1) {
            payType = 0;
            enterSelect(payType, false);
        }
    }


    @Override
    public void onClick(View v) {
        // Option taps only change payType and icons; the request starts only from the confirm
        // branch.
        if (v == backBtn) {
            dismiss();
        }
        if (v == layoutWeicaht) {
            payType = 1;
            enterSelect(payType, false);
        }
        if (v == layoutAlipay) {
            payType = 0;
            enterSelect(payType, false);
        }
        if (v == comfirmBtn) {
            if (hideAlipay == 1 && hideWx == 1) {
                ToastUtils.toastShow(getActivity(), "支付系统正在维护");
                return;
            }
            enterSelect(payType, true);
        }
    }


    /**
     * The isPay false path draws icons from mType. The isPay true path ignores mType, switches on
     * the payType field, and stops first if params is null.
     */
    private void enterSelect(int mType, boolean isPay) {
        if (!isPay) {
            if (mType == 0) {
                imageAlipay.setImageResource(GrR.drawable.gr_pay_select_true_oppo);
                imageWeicaht.setImageResource(GrR.drawable.gr_pay_select_false_oppo);
            } else {
                imageAlipay.setImageResource(GrR.drawable.gr_pay_select_false_oppo);
                imageWeicaht.setImageResource(GrR.drawable.gr_pay_select_true_oppo);
            }

        } else {
            if (this.params == null) {
                Log.i(GrPayOppoDialog.class.getName() + "", "toPay WdToBuyInfo is null");
                return;
            }
            // Defaults for a blank server id and a null description are written into params, which
            // the request receives, and the server id default into serverId as well.
            if (TextUtils.isEmpty(this.params.getServerId())) {
                this.params.setServerId("1");
                serverId = this.params.getServerId();
            }

            if (this.params.getProductDesc() == null) {
                this.params.setProductDesc("商品");
            }
            switch (payType) {
                case 0://支付宝支付
                    // The installed-app check comes before any spinner or network work, and a
                    // missing app shows the popup and ends here.
                    boolean isAlipayinstalled = CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone");
                    if (!isAlipayinstalled) {
                        dialog(getActivity(), "您未安装支付宝，请安装后重试！");
                        return;
                    }

                    // Shown on the calling thread before queuing so that the callback has a
                    // spinner to cancel.
                    progressdialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog, "加载中...");
                    progressdialog.show();

                    SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                        @Override
                        public void run() {
                            // The pool task reads serverId, payMoney and orderid when it runs, and
                            // the result returns with flag "alipay".
                            payControl.getAlipayId(getActivity(), serverId, String.valueOf(payMoney),
                                    GrBaseInfo.getInstance(), orderid, extraData, params, "alipay", GrPayOppoDialog.this);
                        }
                    });
                    break;
                case 1://微信支付
                    // WeChat gets the same check under its own package name.
                    boolean isWeixininstalled = CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm");
                    if (!isWeixininstalled) {
                        dialog(getActivity(), "您未安装微信，请安装后重试！");
                        return;
                    }

                    progressdialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog, "加载中...");
                    progressdialog.show();

                    SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                        @Override
                        public void run() {
                            // Adds agentId to the request, and the result returns with flag
                            // "wechat".
                            payControl.getWechatId(getActivity(), serverId, String.valueOf(payMoney),
                                    GrBaseInfo.getInstance(), agentId, orderid, extraData, params, "wechat", GrPayOppoDialog.this);
                        }
                    });
                    break;
            }

        }

    }


    /**
     * Centres a message popup with an OK button over this dialog's window; OK closes it.
     */
    private void dialog(Activity ctx, String msg) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        final PopupWindow popupWindow = new PopupWindow(ctx);
        View v = inflater.inflate(GrR.layout.gr_pay_intercept_ysdk, null);
        popupWindow.setContentView(v);
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // Width is 60% and height 40% of the screen width, so a 720-pixel-wide screen gives 432 by
        // 288 pixels.
        popupWindow.setWidth((int) (dmDisplayMetrics.widthPixels * 0.6));
        popupWindow.setHeight((int) (dmDisplayMetrics.widthPixels * 0.4));

        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        TextView title = v.findViewById(GrR.id.gr_pay_intercept_msg);
        title.setText(msg);

        // 提交按钮
        Button okButtom = v.findViewById(GrR.id.gr_pay_intercept_okButtom);
        okButtom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Handles the pay-URL response. A null result, missing message or order id, empty pay_url
     * (or a missing one with ret 1), or ret 0 dismisses with a generic error. Other non-1 ret values keep the dialog and show the
     * server message. Only ret 1 continues.
     */
    @Override
    public void onGrRequestFinished(String flag, Object object) {
        // Runs for every flag, so even an unmatched flag clears the spinner.
        CommonFunctionUtils.cancelDialog(progressdialog);
        if (flag.equals("alipay")) {
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;
            // && groups before ||, so a null pay_url rejects only when ret is 1. For instance ret
            // 3 with msg and order id set and no URL falls to the next check, which shows msg and
            // leaves the dialog up.
            if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 1 && result.getPay_url() == null || result.getRet() == 0) {
                ToastUtils.toastShow(getActivity(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "alipay params null , return");
                return;
            }
            if (result.getRet() != 1) {
                ToastUtils.toastShow(getActivity(), result.getMsg() + "");
                return;
            }

            // The pay page opens with bg "alipay", and only then is this dialog dismissed.
            Intent intent = new Intent(getActivity(), GrWebReActivity.class);
            intent.putExtra("bg", "alipay");
            intent.putExtra("pay_url", result.getPay_url());
            getActivity().startActivity(intent);
            dismiss();

        } else if (flag.equals("wechat")) {
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;
            // Mirrors the Alipay checks; only the log line differs.
            if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 1 && result.getPay_url() == null || result.getRet() == 0) {
                ToastUtils.toastShow(getActivity(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            }
            if (result.getRet() != 1) {
                ToastUtils.toastShow(getActivity(), result.getMsg() + "");
                return;
            }

            Intent intent = new Intent(getActivity(), GrWebReActivity.class);
            // WeChat results open the page with bg "wei".
            intent.putExtra("bg", "wei");
            intent.putExtra("pay_url", result.getPay_url());
            getActivity().startActivity(intent);
            dismiss();
        }
    }

}
