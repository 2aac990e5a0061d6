/*
 * Builds and posts the payment requests: getting order ids, submitting Alipay and WeChat payments
 * to the pay endpoint, reading a payment result, asking the state endpoint which platform channel
 * to use for login or payment, getting third-party order ids, and reading order state. The signing
 * scheme changes from method to method: the keyed template plus millisecond time, MD5 of appid
 * plus seconds plus platform name, MD5 over parameters plus the app key, or MD5 over order id,
 * time, game id and a key suffix. Blocking methods return the parsed reply and let exceptions
 * propagate. Callback methods deliver through the shared HTTP client with a flag, and most of them
 * catch send failures and pass a null result to the callback instead.
 */
package com.solsavio.sdk.net.service;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.utilss.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付服务
 *
 */
public class PayService extends BaseService{

    /**
     * Lazily created singleton returned by getInstance.
     */
    private static PayService instance;

    /**
     * Creates the service on first call and returns the same instance afterwards.
     */
    public static PayService getInstance(){
        if ( instance == null ){
            instance  = new PayService();
        }
        return instance;
    }


    /**
     * Fetches an order id and returns the reply body as a raw string.
     */
    public String getOrderId(String strSign, String gChannelId) throws Exception{
        long time = System.currentTimeMillis();

        // The template is hashed as written with %s left in it, followed by the millisecond time.
        String sign = MD5.getMD5String("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL" + time);
        StringBuilder param =new StringBuilder( "sign=" + sign);
        param.append("&time="+time);
        param.append("&do=getorderid");
        // strSign is inserted as is after an "&", so it must already be form text such as
        // "a=1&b=2".
        param.append("&"+strSign);
        param.append("&channelID="+gChannelId);
        param.append(PhoneModel.getBase());
        Requset httpRequest = new Requset();

        String orderid = (String) SolsavioHttp.getInstance().request(
                httpRequest.post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param.toString()));

        return  orderid;
    }



    /**
     * Submits an Alipay payment asynchronously; the parsed RechargeWebJavaBean goes to
     * requestCallback under flag, and exceptions while building or sending propagate to the
     * caller.
     */
    public void alipayUpload(String appId,String appKey,String serverId,String payMoney, String uid, String userName, String agentId,String placeid,String orderid, GRUserExtraData extraData, GRPayParams params, String channelid,String flag, GrRequestCallback requestCallback) throws Exception {
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appId) + time;
        String sign = MD5.getMD5String(signEnc);

        // Defaults used when extraData is null: role_sex 0, create time 0, fight 0, and null for
        // profession and currency.
        int role_sex = 0;
        long roleCreateTime = 0;
        long fight = 0;
        String profession = null;
        String moneyNum = null;

        if(extraData != null){

            if(extraData.getGender() != null){
                // The first gender string maps to 1 and the second to 2; any other value, or null,
                // leaves role_sex at 0.
                if(extraData.getGender().equals("男")){
                    role_sex = 1;

                }else if(extraData.getGender().equals("女")){
                    role_sex = 2;

                }
            }


            roleCreateTime = extraData.getRoleCreateTime();
            fight = extraData.getPower();
            profession = extraData.getProfession();
            moneyNum = extraData.getMoneyNum();
        }
        StringBuilder convertParamBuilder = new StringBuilder("sign=" + sign);
        convertParamBuilder.append("&do=sdk_heepay_alipay");
        convertParamBuilder.append("&appid=" + appId);
        convertParamBuilder.append("&serverid="+serverId);
        convertParamBuilder.append("&os=android");
        convertParamBuilder.append("&paymoney="+payMoney);

        convertParamBuilder.append("&channelid=" + channelid);
        convertParamBuilder.append("&username=" + formValue(userName));
        convertParamBuilder.append("&agentid="+agentId);
        convertParamBuilder.append("&placeid="+placeid);
        convertParamBuilder.append("&time=" + time);
        convertParamBuilder.append("&orderid=" + orderid); //线上订单号
        // login_flag is always 1 and remark_id always 0 for this payment call.
        convertParamBuilder.append("&login_flag=" + "1");

        convertParamBuilder.append("&remark_id=" + "0");
        //获得的额外参数
        convertParamBuilder.append("&server_name="+formValue(params.getServerName()));
        convertParamBuilder.append("&uid="+uid);
        convertParamBuilder.append("&role_name="+formValue(params.getRoleName()));
        convertParamBuilder.append("&role_id=" + formValue(params.getRoleId()));
        convertParamBuilder.append("&role_level=" + params.getRoleLevel());
        convertParamBuilder.append("&role_create_time="+roleCreateTime);
        convertParamBuilder.append("&fight="+fight);
        convertParamBuilder.append("&role_career="+formValue(profession));
        convertParamBuilder.append("&role_sex="+role_sex);
        convertParamBuilder.append("&vip_level=" + params.getVip());
        // moneyNum is appended raw, unlike profession, so a missing value is sent as the text
        // "null".
        convertParamBuilder.append("&remain_currency="+moneyNum);   //剩余货币数
        convertParamBuilder.append("&product_id="+formValue(params.getProductId()));
        convertParamBuilder.append("&product_name="+formValue(params.getProductName()));
        convertParamBuilder.append("&product_desc="+formValue(params.getProductDesc()));
        convertParamBuilder.append("&cp_order_id="+formValue(params.getExtension()));
        convertParamBuilder.append(PhoneModel.getBase());

        Requset httpRequest = new Requset();

        // Posted to the pay endpoint rather than the passport endpoint used by the other order
        // calls.
        SolsavioHttp.getInstance().request(
                httpRequest.post().url(GRSDK.getInstance().getDomain()+"/pay/sdk/index.php")
                        .params(convertParamBuilder.toString())
                        .discover(RechargeWebJavaBean.class),
                flag,
                requestCallback
        );

    }

    /**
     * Blocking check of an order's payment result; the raw reply must be a plain integer or
     * parseInt throws NumberFormatException.
     */
    public int getPayResult(String orderId, String channelId) throws Exception {

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL" + time);
        StringBuilder param = new StringBuilder("sign=" + sign);
        param.append("&time="+time);
        param.append("&do=getorderresult");
        param.append("&orderid=" + orderId);
        param.append("&channelID="+channelId);
        param.append(PhoneModel.getBase());

        Requset httpRequest = new Requset();

        String ret = (String) SolsavioHttp.getInstance().request(
                httpRequest.post().url(GRSDK.getInstance().getDomain()+"/user/sdk_passport.php").params(param.toString()));

        return Integer.parseInt(ret);
    }


    /**
     * 微信公众号和微信h5
     * @param appId
     * @param appKey
     * @param serverId
     * @param payMoney
     * @param uid
     * @param userName
     * @param agentId
     * @param orderid
     * @param placeid
     * @param extraData
     * @param params
     * @param channelid
     * @return
     * @throws Exception
     */
    public RechargeWebJavaBean wechatUpload(String appId, String appKey,String serverId, String payMoney, String uid, String userName, String agentId,String orderid,String placeid, GRUserExtraData extraData, GRPayParams params, String channelid) throws Exception {
        // Submits a WeChat payment with the wap_xw action and blocks until the parsed
        // RechargeWebJavaBean comes back.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appId) + time;
        String sign = MD5.getMD5String(signEnc);

        String param = "";
        // Role fields are built only when extraData is present, so without it they are left out of
        // the body entirely, whereas alipayUpload sends zero defaults.
        if(extraData != null){

            long roleCreateTime = 0;
            int role_sex = 0;
            long fight = 0;
            String remainCurrency = null;
            String profession = null;




            if(extraData.getGender() != null){
                // Same gender mapping as alipayUpload: first string 1, second 2, otherwise 0.
                if(extraData.getGender().equals("男")){
                    role_sex = 1;

                }else if(extraData.getGender().equals("女")){
                    role_sex = 2;

                }
            }

            roleCreateTime = extraData.getRoleCreateTime();
            fight = extraData.getPower();
            profession = extraData.getProfession();
            remainCurrency = extraData.getMoneyNum();

            // The suffix starts with "&" so it can be appended straight after the base fields at
            // the end.
            param = "&role_create_time="+roleCreateTime;
            param += "&role_sex="+role_sex;
            param += "&fight="+fight;
            param += "&role_career="+formValue(profession);
            param += "&remain_currency="+remainCurrency;


        }
        StringBuilder convertParamBuilder = new StringBuilder("sign=" + sign);
        convertParamBuilder.append("&do=wap_xw");
        convertParamBuilder.append("&appid=" + appId);
        convertParamBuilder.append("&serverid="+serverId);
        convertParamBuilder.append("&os=android");
        convertParamBuilder.append("&paymoney="+payMoney);

        convertParamBuilder.append("&channelid=" + channelid);
        convertParamBuilder.append("&username=" + formValue(userName));
        convertParamBuilder.append("&agentid="+agentId);
        convertParamBuilder.append("&orderid="+orderid);
        convertParamBuilder.append("&placeid="+placeid);
        convertParamBuilder.append("&time=" + time);
        convertParamBuilder.append("&login_flag=" + "1");
        convertParamBuilder.append("&server_name="+formValue(params.getServerName()));
        convertParamBuilder.append("&uid="+uid);
        convertParamBuilder.append("&role_name="+formValue(params.getRoleName()));
        convertParamBuilder.append("&role_id=" + formValue(params.getRoleId()));
        convertParamBuilder.append("&role_level=" + params.getRoleLevel());
        convertParamBuilder.append("&vip_level=" + params.getVip());
        convertParamBuilder.append("&product_id="+formValue(params.getProductId()));
        convertParamBuilder.append("&cp_order_id="+formValue(params.getExtension()));
        convertParamBuilder.append("&product_name="+formValue(params.getProductName()));
        convertParamBuilder.append("&product_desc="+formValue(params.getProductDesc()));
        convertParamBuilder.append(PhoneModel.getBase());
        // The role suffix goes last, after getBase, and is empty when extraData was null.
        convertParamBuilder.append(param);

        Requset httpRequest = new Requset();

        RechargeWebJavaBean result = (RechargeWebJavaBean) SolsavioHttp.getInstance().request(
                httpRequest.post().url(GRSDK.getInstance().getDomain()+"/pay/sdk/index.php")
                        .params(convertParamBuilder.toString())
                        .discover(RechargeWebJavaBean.class)
        );

        return result;
    }



    /**
     * 获取登录的平台channel
     * @param appid
     * @param requestPlatformType
     * @param uid
     * @param sid
     * @param channelkey
     * @param gameVersion
     * @param flag
     * @param requestCallback
     */
    public void getLoginPlatformFlag(String appid, String requestPlatformType, String uid, String sid, String channelkey, String gameVersion, String flag, GrRequestCallback requestCallback) {

        // Time here is in seconds, not milliseconds, and the same value is both signed and sent.
        long time = System.currentTimeMillis()/1000;

        // 签名：appid+time+platform名称
        String sign = MD5.getMD5String(appid+time+requestPlatformType);

        // The uid argument is sent as agent_id and sid as site_id; uuid and oaid come from
        // PhoneModel, and no getBase suffix is added.
        String state_data = "sign=" + sign +
                            "&do=login" +
                            "&appid=" + appid +
                            "&platform=" + requestPlatformType +
                            "&time=" + time +
                            "&agent_id=" + uid +
                            "&site_id=" + sid +
                            "&channelkey=" + channelkey +
                            "&gameVersion=" + gameVersion +
                            "&uuid=" + PhoneModel.device_id +
                            "&oaid=" + PhoneModel.oaid;

        Requset httpRequest = new Requset();
        try {
            // The request is sent with the negation of the SDK's backup setting and goes to the
            // state endpoint.
            SolsavioHttp.getInstance().request(
                    httpRequest
                            .backup(!GRSDK.getInstance().getBackup())
                            .post()
                            .url(GRSDK.getInstance().getDomain()+"/user/state.php")
                            .params(state_data),
                    flag,
                    requestCallback);
        } catch (Exception e) {
            // A failure while sending still reaches the callback, as a null result under the same
            // flag.
            requestCallback.onGrRequestFinished(flag,null);
            e.printStackTrace();
        }


    }


    /**
     * 获取充值的平台channel
     * @param appid
     * @param requestPlatformType
     * @param userName
     * @param uid
     * @param sid
     * @param channelkey
     * @param gameVersion
     * @param login_flag
     * @param uuid
     * @param oaid
     * @param flag
     * @param requestCallback
     */
    public void getChargePlatformFlag(String appid, String requestPlatformType,String userName, String uid, String sid, String channelkey, String gameVersion, String login_flag, String uuid, String oaid,String flag, GrRequestCallback requestCallback) {
        // Same signing as getLoginPlatformFlag but with the pay action; here uuid and oaid come
        // from the caller, and backup is not set.
        long time = System.currentTimeMillis()/1000;

        String sign = MD5.getMD5String(appid+time+requestPlatformType);//appid+time+platform名称


        String state_data = "sign=" + sign +
                            "&do=pay" +
                            "&appid=" + appid +
                            "&platform=" + requestPlatformType +
                            "&time=" + time +
                            "&uname="+formValue(userName)+
                            "&agent_id=" + uid +
                            "&site_id=" + sid +
                            "&channelkey=" + channelkey +
                            "&gameVersion=" + gameVersion +
                            "&login_flag=" + login_flag+
                            "&uuid="+uuid +
                            "&oaid="+oaid;
        Requset httpRequest = new Requset();

        try {
            SolsavioHttp.getInstance().request(
                                            httpRequest
                                                    .post()
                                                    .url(GRSDK.getInstance().getDomain()+"/user/state.php")
                                                    .params(state_data),
                                            flag,
                                            requestCallback);
        } catch (Exception e) {
            requestCallback.onGrRequestFinished(flag,null);
            e.printStackTrace();
        }
    }

    /**
     * Only sign and do are posted; the reply text is returned, or null when the request throws.
     */
    public String getWftPayWay(String appId)  {



        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appId) + time;
        String sign = MD5.getMD5String(signEnc);
        StringBuilder param =new StringBuilder( "sign=" + sign);
        param.append("&do=wft_wx");
        Requset httpRequest = new Requset();

        String ret;
        try {
            ret = (String) SolsavioHttp.getInstance().request(
                    httpRequest.post().url(GRSDK.getInstance().getDomain()+"/user/p_change.php").params(param.toString()));
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Requests a third-party order id asynchronously; every exception is caught and reported to
     * the callback as a null result.
     */
    public void getThirdOrderId(String appID, String appKey, String channelID, String extension, String version, String agent_id, String site_id, String flag, GrRequestCallback requestCallback) {
        try {
            long time = System.currentTimeMillis()/1000;
            // The signature covers the raw extension and the app key but not the time: appID "5",
            // channelID "2", extension "e" and appKey "k" hash "appID=5channelID=2extension=ek".
            String sign = MD5.getMD5String("appID="+ appID + "channelID=" + channelID + "extension=" + extension + appKey);

            StringBuilder getThirdOrderParamBuilder = new StringBuilder("sign=" + sign);
            getThirdOrderParamBuilder.append("&appID=" + appID);
            getThirdOrderParamBuilder.append("&channelID="+channelID);     //渠道id
            // Only the body copy of extension is URL-encoded as UTF-8; a null extension throws
            // here, and the catch below reports it to the callback.
            getThirdOrderParamBuilder.append("&extension="+URLEncoder.encode(extension, "UTF-8"));
            getThirdOrderParamBuilder.append("&version="+version);
            getThirdOrderParamBuilder.append("&time="+time);
            getThirdOrderParamBuilder.append("&os=android");
            getThirdOrderParamBuilder.append("&remark_id=" + "0");
            // The user name is read from the SDK's current token at call time.
            getThirdOrderParamBuilder.append("&user_name=" +  formValue(GRSDK.getInstance().getUToken().getUsername()));
            getThirdOrderParamBuilder.append("&agent_id=" + agent_id);	    // 渠道id
            getThirdOrderParamBuilder.append("&site_id=" + site_id);	    // 分包id
            getThirdOrderParamBuilder.append("&uuid=" + PhoneModel.device_id);
            getThirdOrderParamBuilder.append("&game_version=" + version);
            getThirdOrderParamBuilder.append(PhoneModel.getBase());

            Requset httpRequest = new Requset();

            SolsavioHttp.getInstance().request(
                                            httpRequest.post().url(GRSDK.getInstance().getDomain() + "/pay/sdk/getOrderID.php")
                                                    .params(getThirdOrderParamBuilder.toString()),
                                            flag,
                                            requestCallback);
        } catch (Exception e) {
            // Here the stack trace is printed before the callback is notified, the reverse of the
            // order used in the other catch blocks.
            e.printStackTrace();
            requestCallback.onGrRequestFinished(flag,null);
        }
    }

    /**
     * Reads an order's state asynchronously, with send failures reported to the callback as null.
     */
    public void getOrderPayState(String order_id, String game_id, String flag, GrRequestCallback requestCallback) {
        long time = System.currentTimeMillis();
        // Order id, millisecond time, game id and a key suffix are joined, so order "7", time 1000
        // and game "3" give "710003" followed by the suffix.
        String sign = order_id + time + "" + game_id + "#ORDER_SIGN_KEY#";
        // The hash is forced to lowercase whatever case the MD5 helper returns.
        sign = MD5.getMD5String(sign).toLowerCase();

        // The getBase text follows the game_id value directly, with no separator added here.
        String state_data = "sign=" + sign +
                            "&orderid=" + order_id +
                            "&time=" + time +
                            "&game_id=" + game_id + PhoneModel.getBase();

        Requset httpRequest = new Requset();

        try {
            SolsavioHttp.getInstance().request(
                    httpRequest
                            .post()
                            .url(GRSDK.getInstance().getDomain()+"/api/get_order_state.php")
                            .params(state_data),
                    flag,
                    requestCallback);
        } catch (Exception e) {
            requestCallback.onGrRequestFinished(flag,null);
            e.printStackTrace();
        }
    }

}
