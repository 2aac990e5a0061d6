/*
 * Builds signed form bodies for the account operations (login, registration, device-bound account
 * lookup, email and phone binding, the password-reset steps, logout and password change) and posts
 * each one to the passport endpoint under the SDK domain through the shared HTTP client. Every
 * method signs the same way: the appid is placed into a keyed template, the millisecond time is
 * appended, the result is MD5-hashed, and that same time value is sent as the time field. Most
 * methods block and return the parsed model, while getHistoryAccount hands its result to a
 * callback under a caller-chosen flag. Device fields come from static PhoneModel values, and
 * PhoneModel.getBase() is appended at the end of every body. The password-reset and phone-binding
 * calls carry a caller-supplied session id as phpsessid.
 */
package com.solsavio.sdk.net.service;

import android.os.Build;
import android.os.Looper;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.StringHelper;

import java.util.HashMap;

/**
 * 登陆服务
 *
 */
public class LoginService extends BaseService{

    /**
     * Lazily created singleton returned by getInstance; there is only one static slot, so every
     * caller shares the same service.
     */
    private static LoginService instance;
    /**
     * Handler bound to the main looper, shared statically; it is created on first use by
     * getMainLoopHandler or replaced when getInstance builds the singleton.
     */
    private static WeakHandler mainLoopHandler;

    /**
     * Returns the shared main-looper handler, creating it only if none exists yet; nothing else in
     * this class reads it.
     */
    public static WeakHandler getMainLoopHandler() {
        if (mainLoopHandler == null) {
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    /**
     * The first call creates the service and also a new main-looper handler, overwriting any
     * handler getMainLoopHandler made earlier; later calls return the same instance and leave the
     * handler alone.
     */
    public static LoginService getInstance() {
        if (instance == null) {
            instance = new LoginService();

            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return instance;

    }



    /**
     * Posts a login request and returns the response parsed as LoginReturn; any failure from the
     * HTTP client or the cast propagates to the caller as an exception.
     */
    public LoginReturn login(String username, String password, EncryptType passwordEncryptType, String appid, String agentid, String siteid, String version, String gChannelId, String battery, String network) throws Exception {

        long time = System.currentTimeMillis();
        // The appid replaces %s in the template and the time is appended as digits, so appid "5"
        // and time 1000 hash the template with 5 in place of %s followed by "1000"; the server can
        // rebuild this only because the same time is sent below.
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        // Any encrypt type other than md5, including null since == is used, leaves type at 1.
        int type = 1;
        if(passwordEncryptType == EncryptType.md5){//如果是经过md5 加密的type = 2
            type = 2;
        }

        StringBuilder loginParamBuilder = new StringBuilder("sign=" + sign);
        loginParamBuilder.append("&time=" + time);
        loginParamBuilder.append("&do=login");
        // User-entered fields go through formValue from BaseService, while ids, versions and
        // device fields are appended exactly as given.
        loginParamBuilder.append("&uname=" + formValue(username));
        loginParamBuilder.append("&pwd=" + formValue(password));
        loginParamBuilder.append("&uuid=" + encryptUDID());
        loginParamBuilder.append("&type=" + type);
        loginParamBuilder.append("&appid=" + appid);
        loginParamBuilder.append("&agentid=" + agentid);
        loginParamBuilder.append("&siteid=" + siteid);
        loginParamBuilder.append("&version=" + version);
        loginParamBuilder.append("&channelID="+gChannelId);
        loginParamBuilder.append("&electric=" + battery);
        // The same version argument is sent twice, as version and as game_version.
        loginParamBuilder.append("&game_version=" + version);
        loginParamBuilder.append("&model=" + PhoneModel.device_model);
        loginParamBuilder.append("&network=" + network);
        loginParamBuilder.append("&screen_resolution=" + PhoneModel.screen_resolution);
        loginParamBuilder.append("&system=" + PhoneModel.system);
        loginParamBuilder.append("&processor_model=" + PhoneModel.processor_model);
        // The text returned by getBase follows the processor model value directly, with no
        // separator added here.
        loginParamBuilder.append(PhoneModel.getBase());

        // discover names the class the client should parse the reply into; the untyped result is
        // then cast, so a reply of another type fails with ClassCastException.
        return (LoginReturn) SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(loginParamBuilder.toString())
                        .discover(LoginReturn.class));

    }


    /**
     * Most registration fields come from parasMap; a missing key yields null from HashMap.get, and
     * string concatenation then writes the literal text "null", e.g. no "adid" entry sends
     * adid=null.
     */
    public RegisterModel register(String username, String password, HashMap<String,String> parasMap,String game_version, String agentid, String siteid, String gChannelId) throws Exception {

        long time = System.currentTimeMillis();
        // The signing appid is read from the map, not passed as an argument, so it must match the
        // appid field sent further down.
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", parasMap.get("appid")) + time;
        String sign = MD5.getMD5String(signEnc);
        StringBuilder regParamBuilder = new StringBuilder("sign=" + sign);
        regParamBuilder.append("&time=" + time);
        regParamBuilder.append("&do=reg");
        regParamBuilder.append("&uname=" + formValue(username));
        regParamBuilder.append("&pwd=" + formValue(password));
        // agent_id comes from the map and agentid from the argument, and both are sent.
        regParamBuilder.append("&agent_id=" + parasMap.get("agent_id"));
        regParamBuilder.append("&uuid=" + encryptUDID());
        regParamBuilder.append("&placeid=" + parasMap.get("placeid"));
        regParamBuilder.append("&reg_type=1");
        regParamBuilder.append("&agentid=" + agentid);
        regParamBuilder.append("&cplaceid=" + parasMap.get("cplaceid"));
        regParamBuilder.append("&siteid=" + siteid);
        regParamBuilder.append("&adid=" + parasMap.get("adid"));
        regParamBuilder.append("&appid=" + parasMap.get("appid"));
        regParamBuilder.append("&server_id=" + parasMap.get("server_id"));
        regParamBuilder.append("&game_version=" + game_version);
        regParamBuilder.append("&channelID=" + gChannelId);
        // The model here is Build.MODEL directly, whereas login sends PhoneModel.device_model.
        regParamBuilder.append("&model=" + Build.MODEL);
        regParamBuilder.append("&network=" + parasMap.get("network"));
        regParamBuilder.append("&screen_resolution="+PhoneModel.screen_resolution);
        regParamBuilder.append("&system=" + PhoneModel.system);
        // The electric value is read from the map key "battery".
        regParamBuilder.append("&electric=" + parasMap.get("battery"));
        regParamBuilder.append("&processor_model=" + PhoneModel.processor_model);
        regParamBuilder.append("&os=android");
        regParamBuilder.append(PhoneModel.getBase());

        return (RegisterModel) SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(regParamBuilder.toString())
                        .discover(RegisterModel.class));

    }



    /**
     * Looks up the account bound to this device asynchronously: nothing is returned, and the
     * parsed HistoryLoginResult goes to callback together with flag.
     */
    public void getHistoryAccount(String appid,HashMap<String,String> parasMap,String platformType, String flag, GrRequestCallback callback, String channelId) throws Exception {

        // A blank device id stops the call with IllegalArgumentException before any request is
        // built.
        if(StringHelper.isBlank(ApplicationContext.shareContext().UDID)){

            throw new IllegalArgumentException("设备id不能为空");
        }
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "";
        // Appid "17" uses the autogetuuid action and also sends the registration fields from
        // parasMap; every other appid uses getuuid with only the device and channel fields.
        if(appid.equals("17")){
            param = "sign=" + sign;
            param += "&time=" + time;
            param += "&do=autogetuuid";
            param += "&os=android";
            param += "&agent_id=" + parasMap.get("agent_id");
            param += "&placeid=" + parasMap.get("placeid");
            param += "&cplaceid=" + parasMap.get("cplaceid");
            param += "&adid=" + parasMap.get("adid");
            param += "&server_id=" + parasMap.get("server_id");
            param += "&reg_type=1";
            param += "&uuid=" + encryptUDID();
            param += "&appid=" + appid;
            param += "&mtype=" + platformType;
            param += "&channelID=" +channelId;
            param += "&network="+parasMap.get("network");
            param += PhoneModel.getBase();
        }else {
            param = "sign=" + sign;
            param += "&time=" + time;
            param += "&do=getuuid";
            param += "&os=android";
            param += "&uuid=" + encryptUDID();
            param += "&appid=" + appid;
            param += "&mtype=" + platformType;
            param += "&channelID=" + channelId;
            param += "&network="+parasMap.get("network");
            param += PhoneModel.getBase();
        }
        // This overload takes flag and callback, so the request completes later rather than
        // returning a value here.
        SolsavioHttp.getInstance().request(
                        new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                                .discover(HistoryLoginResult.class),
                flag,
                callback);
    }


    /**
     * 绑定邮箱
     * @param username
     * @param password
     * @param email
     * @param gChannelId
     * @return
     * @throws Exception
     */
    public int bindMail(String username, String password, String email, String gChannelId) throws Exception {
        // Binds an email address and returns the server reply as an int.
        long time = System.currentTimeMillis();
        // The template is hashed as written, with %s left in it and the time appended; getOrderId
        // and getPayResult in PayService sign the same way.
        String sign = "SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL" + time;
        sign = MD5.getMD5String(sign);
        StringBuilder personBasicInfoBuilder = new StringBuilder("sign=" + sign);
        personBasicInfoBuilder.append("&time=" + time);
        personBasicInfoBuilder.append("&do=bindemail");
        personBasicInfoBuilder.append("&uname=" + formValue(username));
        // The current password is sent with the email change.
        personBasicInfoBuilder.append("&pwd=" + formValue(password));//修改邮箱需要传原密码
        personBasicInfoBuilder.append("&email=" + formValue(email));
        personBasicInfoBuilder.append("&channelID="+gChannelId);
        personBasicInfoBuilder.append(PhoneModel.getBase());

        // No discover class is set, so the raw reply is cast to String; a body that is not a plain
        // integer makes parseInt throw NumberFormatException.
        String ret = (String) SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(personBasicInfoBuilder.toString()));

        return Integer.parseInt(ret);
    }

    /**
     * 忘记密码绑定手机发短信
     * @param username
     * @param appid
     * @param phone
     * @param sessionid
     * @param gChannelId
     * @return
     */
    public CommenHttpResult bindPhoneCode(String username,String appid,String phone,String sessionid,String gChannelId) throws Exception {
        // Requests a verification SMS for binding a phone, with the session id sent as phpsessid.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=bind_phone_code";
        param += "&os=android";
        param += "&uname="+formValue(username);
        param += "&phone="+formValue(phone);
        param += "&appid="+appid;
        param += "&phpsessid="+sessionid;
        param += "&channelID="+gChannelId;
        param += PhoneModel.getBase();

        return (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );
    }
    /**
     * 忘记密码绑定手机
     * @param appid
     * @param code
     * @param sessionid
     * @param gChannelId
     * @return
     */
    public CommenHttpResult bindPhone(String appid, String code, String sessionid, String gChannelId) throws Exception {
        // Submits the SMS code to complete phone binding; no username is sent, so the code and
        // phpsessid are the only per-user fields besides the base suffix.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=bind_phone";
        param += "&os=android";
        param += "&code="+formValue(code);
        param += "&appid="+appid;
        param += "&phpsessid="+sessionid;
        param += "&channelID="+gChannelId;
        param += PhoneModel.getBase();

        return (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );
    }

    /**
     * 验证正确之后再修改密码
     * @param username
     * @param newpwd
     * @param appid
     * @param sessionid
     * @param gChannelId
     * @return
     * @throws Exception
     */
    public CommenHttpResult findPassword(String username,String newpwd,String appid,String sessionid,String gChannelId) throws Exception{

        // Final reset step that sends the new password along with the username and phpsessid.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=getpwd_mobile_reset";

        param += "&uname="+formValue(username);
        param += "&newpwd=" + formValue(newpwd);
        param += "&appid="+appid;
        param += "&os=android";
        param += "&phpsessid=" + sessionid;
        param += "&channelID="+gChannelId;
        param += PhoneModel.getBase();

        return (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain()+"/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );
    }

    /**
     * 忘记密码获取验证码
     * @param username
     * @param phone
     * @param appid
     * @param gChannelId
     * @return
     */
    public CommenHttpResult findPasswordCode(String username, String phone, String appid, String gChannelId) throws Exception{
        // First reset step, asking for a code for the given username and phone; no phpsessid is
        // sent.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=getpwd_mobile_code";

        param += "&uname="+formValue(username);
        param += "&phone="+formValue(phone);
        param += "&appid="+appid;
        param += "&os=android";
        param += "&channelID="+gChannelId;
        param += PhoneModel.getBase();

        return (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );
    }

    /**
     * 检验验证码
     * @param username
     * @param code
     * @param appid
     * @param sessionid
     * @param gChannelId
     * @return
     */
    public int findPasswordCodeCheck(String username,String code, String appid, String sessionid, String gChannelId) throws Exception{

        // Checks a reset code and reduces the reply to one int.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=getpwd_mobile_check";

        param += "&uname="+formValue(username);
        param += "&code="+formValue(code);
        param += "&appid="+appid;
        param += "&os=android";
        param += "&phpsessid=" + sessionid;
        param += "&channelID="+gChannelId;
        param += PhoneModel.getBase();

        CommenHttpResult memoryMessageResult = (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );

        // A ret of 1 is returned as 1; otherwise the error field is returned instead, e.g. ret 0
        // with error 3 returns 3, so callers read 1 as success and any other value as an error
        // code.
        if(memoryMessageResult.getRet() == 1){
            return memoryMessageResult.getRet();
        }else {
            return memoryMessageResult.getError();
        }
    }



    /**
     * 密保---忘记密码绑定手机检验验证码
     * @param username
     * @param phone
     * @param code
     * @param appid
     * @param sessionid
     * @param gChannelId
     * @return
     */
    public CommenHttpResult findPasswordCodeCheck(String username,String phone, String code, String appid, String sessionid, String gChannelId) throws Exception{

        // Overload that also sends the phone, uses the check_back action, and returns the whole
        // parsed result instead of a single int.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=getpwd_mobile_check_back";

        param += "&uname="+formValue(username);
        param += "&code="+formValue(code);
        param += "&appid="+appid;
        param += "&os=android";
        param += "&phpsessid=" + sessionid;
        param += "&phone="+formValue(phone);
        param += "&channelID="+gChannelId;
        param += PhoneModel.getBase();

        return (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );
    }



    /**
     * 注销登录信息
     * @param appid
     * @param gChannelId
     * @param uid
     * @param user_name
     * @param agent_id
     * @param site_id
     */
    public int logout(String appid,String gChannelId , String uid, String user_name, String agent_id, String site_id) throws Exception{

        // Reports logout to the server and returns only the ret field of the parsed reply.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);

        /**
         * 提交post请求
         * 参数说明：
         * appID:应用ID
         * time:时间戳
         * sign:签名信息
         * do:获取参数do（unlogin）
         * channelID:渠道标识
         * platform:平台标识
         * uid:用户ID
         * user_name:用户名称
         * agent_id:渠道ID
         * site_id:分包ID
         */
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=unlogin";
        param += "&appid="+appid;
        param += "&os=android";
        param += "&channelID="+gChannelId;
        // The platform field is always the fixed value "GR".
        param += "&platform=" + "GR";
        param += "&uid=" + uid;
        param += "&user_name=" + formValue(user_name);
        param += "&agent_id=" + agent_id;
        param += "&site_id=" + site_id;
        param += PhoneModel.getBase();

        CommenHttpResult memoryMessageResult = (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );

        return memoryMessageResult.getRet();
    }

    /**
     * 修改密码
     * @param username
     * @param password
     * @param newPassword
     * @param appid
     * @param sessionid
     * @param gChannelId
     * @return
     * @throws Exception
     */
    public CommenHttpResult changePassword(String username,String password,String newPassword,String appid,String sessionid,String gChannelId) throws Exception{
        // Changes the password; both the current and the new password are sent, together with the
        // session id as phpsessid.
        long time = System.currentTimeMillis();
        String signEnc = String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", appid) + time;
        String sign = MD5.getMD5String(signEnc);
        String param = "sign=" + sign;
        param += "&time="+time;
        param += "&do=password";
        param += "&os=android";
        param += "&uname="+formValue(username);
        param += "&pwd="+formValue(password);
        param += "&newpwd="+formValue(newPassword);
        param += "&appid="+appid;
        param += "&phpsessid="+sessionid;
        param += "&channelID="+gChannelId;
        param += PhoneModel.getBase();

        return (CommenHttpResult) SolsavioHttp.getInstance().request(
                new Requset()
                        .post()
                        .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param)
                        .discover(CommenHttpResult.class)
        );
    }


}
