/*
 * Requests payment order data from PayService, filling in the app id and key, session user id and
 * name, and channel id from GrBaseInfo, plus the site id and, for getAlipayId, the agent id from
 * CommonFunctionUtils. getAlipayId passes the class path and callback into PayService.alipayUpload
 * and posts nothing itself. getWechatId instead takes wechatUpload's return value and posts it
 * through GrRequestSend with a main-looper handler. That handler and the pay-finish listener are
 * static, so all instances share them, and each constructor replaces the handler.
 */
package com.solsavio.mobile.widget.view;

import android.content.Context;
import android.os.Looper;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.utilss.Rsa;

/**
 * 处理支付主流程
 */
public class GrControlAllPay {

    private static final String TAG = "GrControlAllPay";

    private static final Object object = new Object();

    /**
     * Static and replaced by every constructor call; getMainLoopHandler builds one lazily if no
     * instance has been created yet.
     */
    private static WeakHandler mainLoopHandler;
    private static GrListeners.OnPayFinishListener onPayFinishListener;

    public static void setOnPayFinishListener(
            GrListeners.OnPayFinishListener listener) {
        onPayFinishListener = listener;
    }

    private String alipayId = null;
    private Context context;

    public GrControlAllPay(Context context) {
        this.context = context;
        mainLoopHandler = new WeakHandler(Looper.getMainLooper());
    }

    public static WeakHandler getMainLoopHandler() {
        if (mainLoopHandler == null) {
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    /**
     * @return the alipayId
     */
    public String getAlipayId() {
        return alipayId;
    }

    /**
     * @param alipayId the alipayId to set
     */
    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    /**
     * 签名类型：
     */
    public String getSignType() {
        // Returns the literal sign_type="RSA", with the double quotes as part of the value.
        return "sign_type=" + "\"RSA\"";
    }

    /**
     * 签名工具类
     *
     * @param signType
     * @param content
     * @return
     */
    public String sign(String signType, String content)
    {
        return Rsa.sign(content, "");
    }

    /**
     * Runs synchronously on the caller's thread; any exception from reading the session or from
     * the upload is logged and swallowed, and this method sends nothing to the callback itself.
     */
    public void getAlipayId(final Context context, String orderId,
                            String producyName, GrBaseInfo baseInfo, String callBackUrl,
                            GRUserExtraData data, GRPayParams payParams, String classPath,
                            GrRequestCallback callback) {
        final String appId = baseInfo.getAppId(context);
        final String appKey = baseInfo.getAppKey(context);
        PayService payService = new PayService();
        try {
            payService.alipayUpload(appId, appKey, orderId,
                    producyName, baseInfo.getSessionObj(context).getUid(),
                    baseInfo.getSessionObj(context).getUname(),
                    CommonFunctionUtils.getAgentId(context),
                    CommonFunctionUtils.getSiteId(context), callBackUrl, data,
                    payParams, baseInfo.getChannelId(context), classPath, callback);
        } catch (Exception e) {
            Log.e(TAG, "getAlipayId exc:" + e.toString());
            e.printStackTrace();
        }
    }


    public void getWechatId(final Context context, String orderId,
                            String producyName, GrBaseInfo baseInfo, String callBackUrl,
                            String version, GRUserExtraData data, GRPayParams payParams,
                            String classPath, GrRequestCallback callback) {
        // Stays null if wechatUpload throws, so the callback below still receives a null result
        // instead of no call at all.
        RechargeWebJavaBean result = null;
        final String appId = baseInfo.getAppId(context);
        final String appKey = baseInfo.getAppKey(context);
        PayService payService = new PayService();
        try {
            result = payService.wechatUpload(appId, appKey, orderId,
                    producyName, baseInfo.getSessionObj(context).getUid(),
                    baseInfo.getSessionObj(context).getUname(), callBackUrl,
                    version, CommonFunctionUtils.getSiteId(context), data,
                    payParams, baseInfo.getChannelId(context));
        } catch (Exception e) {
            Log.e(TAG, "getAlipayId exc:" + e.toString());
            e.printStackTrace();
        }
        // Reached on both success and failure, since it sits after the try block; the main-looper
        // handler from getMainLoopHandler is used for delivery.
        GrRequestSend.doGrRequestFinished(classPath, result, callback,
                getMainLoopHandler());

    }

}
