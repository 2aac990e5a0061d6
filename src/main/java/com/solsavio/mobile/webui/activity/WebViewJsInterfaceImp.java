/*
 * Bridges calls from a page's JavaScript to the game SDK: the annotated methods receive strings or
 * JSON from the page, build parameter objects, and post them as Messages to one handler, whose
 * callback then calls GrAPI or starts GrOnlineActivity with the held activity. The handler is
 * built on the main looper, so the SDK calls and activity starts run there rather than on the
 * thread that calls into the bridge. The no-argument pay and grSDKVersion call GrAPI directly
 * instead. The MediaPlayer field is the one piece of mutable state: grSetMusic creates or releases
 * it, and pauseMusic and startMusic act on it only while it exists.
 */
package com.solsavio.mobile.webui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solsavio.game.sdk.GRMusic;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.webui.wk.view.WebViewJsInterface;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

/**
 * web 与 java js 交互实现
 */
public class WebViewJsInterfaceImp implements WebViewJsInterface {

    /**
     * Used as the context for every SDK call, toast and Intent in the handler and for creating the
     * media player; the constructor stores it as given.
     */
    private Activity activity;

    public WebViewJsInterfaceImp(Activity activity) {
        this.activity = activity;
    }

    /**
     * Message codes: each sender puts one into Message.what and the handler's switch picks the
     * action from it, so every value must stay distinct.
     */
    private final int GRPAY = 0;              // 支付动作
    private final int GRSUBMITEXTENDDATA = 1; // 上传拓展数据
    private final int GRLOGIN = 2;            // 登录
    private final int GRLOGOUT = 3;           // 注销
    private final int GRGAMEPLAYERINFO = 4;   // 保存玩家信息
    private final int GRAUTOLOGINFAIL = 5;    // 自动登录失败
    private final int GRQQONLINE = 6;         // 客服
    private final int GR53ONLINE = 7;         // 53客服

    /**
     * Null until an "open" music request succeeds, and null again after stopMusic, which is why
     * every music method checks it first.
     */
    private MediaPlayer mediaPlayer ;

    /**
     * Sends a fixed set of parameters (1 item, 100 coins, price 1, role and server "1") straight
     * to grPay on the calling thread. Only the extension varies, because it is the current time in
     * milliseconds.
     */
    @JavascriptInterface
    public void pay() {
        GRPayParams payParams = new GRPayParams();
        payParams.setBuyNum(1);
        payParams.setCoinNum(100);
        payParams.setExtension(System.currentTimeMillis() + "");
        payParams.setPrice(1);
        payParams.setProductId("1");
        payParams.setProductName("元宝");
        payParams.setProductDesc("购买100元宝");
        payParams.setRoleId("1");
        payParams.setRoleLevel(1);
        payParams.setRoleName("测试角色名");
        payParams.setServerId("1");
        payParams.setServerName("测试");
        payParams.setVip("vip1");
        GrAPI.getInstance().grPay(activity, payParams);
    }

    /**
     * Numeric fields are parsed with Integer.valueOf, so a non-number or a null, e.g. buyNum
     * "abc", throws NumberFormatException, and nothing is posted. Text fields are joined with "",
     * so a null roleName becomes the literal "null".
     */
    @Override
    @JavascriptInterface
    public void pay(String buyNum, String coinNum, String extension, String price, String productId,
                    String productName, String productDesc, String roleId, String roleLevel, String roleName,
                    String serverId, String serverName, String vip) {
        try {
            GRPayParams payParams = new GRPayParams();
            payParams.setBuyNum(Integer.valueOf(buyNum));
            payParams.setCoinNum(Integer.valueOf(coinNum));
            payParams.setExtension(extension + "");
            payParams.setPrice(Integer.valueOf(price));
            payParams.setProductId(productId + "");
            payParams.setProductName(productName + "");
            payParams.setProductDesc(productDesc + "");
            payParams.setRoleId(roleId + "");
            payParams.setRoleLevel(Integer.valueOf(roleLevel));
            payParams.setRoleName(roleName + "");
            payParams.setServerId(serverId + "");
            payParams.setServerName(serverName + "");
            payParams.setVip(vip + "");
            Message message = new Message();
            message.what = GRPAY;
            message.obj = payParams;
            handler.sendMessage(message);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSON string is mapped onto GRPayParams by reflection. Any parse or cast failure is caught
     * and printed, and no message is sent.
     */
    @JavascriptInterface
    public void pay(String json) {
        try {
            GRPayParams payParams = (GRPayParams) (JsonUtility.createStrongObjectFromJSON(
                    ReflectionUtils.discoverType(GRPayParams.class), json));
            Message message = new Message();
            message.what = GRPAY;
            message.obj = payParams;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing here is parsed, so the four strings reach the handler unchanged, nulls included.
     */
    @Override
    @JavascriptInterface
    public void playerInfo(String roleId, String roleName, String serverId, String serverName) {
        GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        gamePlayerInfo.setRoleId(roleId);
        gamePlayerInfo.setRoleName(roleName);
        gamePlayerInfo.setServerId(serverId);
        gamePlayerInfo.setServerName(serverName);
        Message message = new Message();
        message.what = GRGAMEPLAYERINFO;
        message.obj = gamePlayerInfo;
        handler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void grSubmitExtendData(String dataType, String serverID, String serverName, String roleName, String roleLevel,
                                   String roleID, String moneyNum, String roleCreateTime, String guildId, String guildName,
                                   String guildLevel, String guildLeader, String power, String professionid, String profession,
                                   String gender, String professionroleid, String professionrolename, String vip, String money,
                                   String orderid) {

        // Every raw argument is logged at error level before parsing, so the log shows the values
        // even when parsing below fails.
        Log.e("solsavio", "GRUserExtraData [dataType=" + dataType + ", roleID=" + roleID
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleCreateTime="
                + roleCreateTime + ", serverID=" + serverID + ", serverName=" + serverName
                + ", orderId=" + orderid + ", money=" + money + ", moneyNum=" + moneyNum + ", guildId=" + guildId + ", guildName="
                + guildName + ", guildLevel=" + guildLevel + ", guildLeader=" + guildLeader + ", professionid=" + professionid + ", profession=" + profession
                + ", gender=" + gender + ", professionroleid=" + professionroleid + ", professionrolename=" + professionrolename + ", power=" + power
                + ", vip=" + vip + "]");

        GRUserExtraData userExtraData = new GRUserExtraData();

        // Seven fields are parsed: dataType, professionid, professionroleid, vip and money as int,
        // roleCreateTime and power as long. A bad value in any of them, e.g. power "" , aborts the
        // whole submission through the catch.
        try {
            userExtraData.setDataType(Integer.valueOf(dataType));
            userExtraData.setServerID(serverID + "");
            userExtraData.setServerName(serverName + "");
            userExtraData.setRoleName(roleName + "");
            userExtraData.setRoleLevel(roleLevel + "");
            userExtraData.setRoleID(roleID + "");
            userExtraData.setMoneyNum(moneyNum + "");
            userExtraData.setRoleCreateTime(Long.valueOf(roleCreateTime));
            userExtraData.setGuildId(guildId + "");
            userExtraData.setGuildName(guildName + "");
            userExtraData.setGuildLevel(guildLevel + "");
            userExtraData.setGuildLeader(guildLeader + "");
            userExtraData.setPower(Long.valueOf(power));
            userExtraData.setProfessionid(Integer.valueOf(professionid));
            userExtraData.setProfession(profession + "");
            userExtraData.setGender(gender + "");
            userExtraData.setProfessionroleid(Integer.valueOf(professionroleid));
            userExtraData.setProfessionrolename(professionrolename + "");
            userExtraData.setVip(Integer.valueOf(vip));
            userExtraData.setMoney(Integer.valueOf(money));
            userExtraData.setOrderId(orderid + "");
            Message message = new Message();
            message.what = GRSUBMITEXTENDDATA;
            message.obj = userExtraData;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective JSON mapping as pay(String). A failure is only printed, and nothing reaches
     * the SDK.
     */
    @JavascriptInterface
    public void grSubmitExtendData(String json) {
        try {
            GRUserExtraData userExtraData = (GRUserExtraData) (JsonUtility.createStrongObjectFromJSON(
                    ReflectionUtils.discoverType(GRUserExtraData.class), json));
            Message message = new Message();
            message.what = GRSUBMITEXTENDDATA;
            message.obj = userExtraData;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL goes to the handler unchecked. Whether the QQ screen opens is decided there, on the
     * main looper.
     */
    @Override
    @JavascriptInterface
    public void grQQOnline(String url) {
        Message message = new Message();
        message.what = GRQQONLINE;
        message.obj = url;
        handler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void gr53Online(String url) {
        Message message = new Message();
        message.what = GR53ONLINE;
        message.obj = url;
        handler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void grLogin() {
        Message message = new Message();
        message.what = GRLOGIN;
        handler.sendMessage(message);
    }

    /**
     * Despite its name, this posts the auto-login-failure code, which makes the handler show a
     * failure toast and then start a fresh login.
     */
    @Override
    @JavascriptInterface
    public void grReLogin() {
        Message message = new Message();
        message.what = GRAUTOLOGINFAIL;
        handler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void grLogout() {
        Message message = new Message();
        message.what = GRLOGOUT;
        handler.sendMessage(message);
    }

    /**
     * Only an action equal to "open" starts music. Any other action, including null, releases the
     * player. A null parse result throws on getAction and is caught.
     */
    @JavascriptInterface
    public void grSetMusic(String json) {

        try {
            Log.e("solsavio", " Music : " + json);
            GRMusic grMusic = (GRMusic) (JsonUtility.createStrongObjectFromJSON(
                    ReflectionUtils.discoverType(GRMusic.class), json));
            if ("open".equals(grMusic.getAction()) ) {
                initMediaPlayer();
            } else {
                stopMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isPlaying is checked first, so calling this twice, or with no player, does nothing.
     */
    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void startMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * After release the instance cannot be reused, so the field is cleared and the next "open"
     * builds a new player.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    private void initMediaPlayer() {
        // A player left open by an earlier "open" is released first, so none keeps playing unreachable.
        stopMusic();
        try {
            // If create returns null, setLooping throws. The catch then leaves mediaPlayer null,
            // so later start or pause calls do nothing.
            mediaPlayer = MediaPlayer.create(activity, GrR.raw.main_theme);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public String grSDKVersion() {
        // The version is fetched twice, once for the log and once for the return value sent back
        // to JavaScript.
        Log.e("solsavio", "grSDKVersion ： " + GrAPI.getInstance().getVersion());
        return  GrAPI.getInstance().getVersion();
    }

    @SuppressLint("HandlerLeak")
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GRLOGIN:
                    // Login is skipped when the stored "GR_COM_PLATFORM_SUCCESS" flag reads true,
                    // so repeated grLogin calls from the page do not restart it.
                    if (!ImageUtils.getStringKeyForBoolValue(activity, "GR_COM_PLATFORM_SUCCESS")) {
                        GrAPI.getInstance().grLogin(activity);
                    }
                    break;
                case GRLOGOUT:
                    GrAPI.getInstance().grLogout(activity);
                    break;
                case GRPAY:
                    GrAPI.getInstance().grPay(activity, (GRPayParams) msg.obj);
                    break;
                case GRSUBMITEXTENDDATA:
                    GrAPI.getInstance().grSubmitExtendData(activity, (GRUserExtraData) msg.obj);
                    break;
                case GRGAMEPLAYERINFO:
                    // msg.obj is cast to GamePlayerInfo three times. Null fields are joined with
                    // "", so they reach the SDK as "null".
                    GrAPI.getInstance().grSetGamePlayerInfo(activity, ((GamePlayerInfo) msg.obj).getRoleId() + "", ((GamePlayerInfo) msg.obj).getRoleName() + "",
                            ((GamePlayerInfo) msg.obj).getServerName() + "");
                    break;
                case GR53ONLINE:
                    // The URL is passed under the extra key "53Url". The QQ case below uses
                    // "qqUrl", so GrOnlineActivity can tell which one it was given.
                    Intent gr53Intent = new Intent(activity, GrOnlineActivity.class);
                    gr53Intent.putExtra("53Url", (String) msg.obj);
                    activity.startActivity(gr53Intent);
                    break;
                // Unlike GRLOGIN, this case ignores the stored success flag and always calls
                // grLogin after the toast.
                case GRAUTOLOGINFAIL:
                    ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_loginfail"));
                    GrAPI.getInstance().grLogin(activity);
                    break;
                case GRQQONLINE:
                    // Without the QQ client, a toast is shown instead and the URL is dropped.
                    if (ImageUtils.isQQClientAvailable(activity)) {
                        Intent intent = new Intent(activity, GrOnlineActivity.class);
                        intent.putExtra("qqUrl", (String) msg.obj);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_install_qq"));
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
