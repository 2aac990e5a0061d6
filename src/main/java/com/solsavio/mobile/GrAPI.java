/*
 * Gives the game one shared object for the SDK's entry points, mostly by forwarding to
 * GrConnectSDK, GrControlCenter and GRSDK. Setup runs through grInitSDK or grCheckPermissions.
 * Each stores the callback and, when a permission in Constants.SOLSAVIO_PERMISSIONS is missing,
 * starts GrCheckPermissionsActivity. grOnActivityResult then reads that activity's result and, for
 * a grant, goes on to initialization only if grInitSDK began it. grPay and grLogin check for fast
 * double clicks, login state, a pending order and network access before handing off. The lifecycle
 * methods are meant to be called from the matching Activity and Application callbacks, so
 * GrConnectSDK and the floating view see each state change.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.activity.GrCheckPermissionsActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrAPI {
    /**
     * Rebuilt with the given activity on every grInitSDK or grCheckPermissions call, so each check
     * runs against the latest caller.
     */
    private PermissionsChecker permissionsChecker;
    /**
     * Kept after setup so grOnActivityResult can report the permission result later. It stays null
     * until one of the two setup methods has run, and until then the grant path only forwards the
     * result.
     */
    private GrSDKCallBack listener;
    /**
     * True after grInitSDK and false after grCheckPermissions; grOnActivityResult reads it to
     * decide whether a permission grant should also start initSDK.
     */
    private boolean isInit = true;
    /**
     * Created lazily by getInstance on the first call and returned to every later call.
     */
    private static GrAPI commplatform = null;
    private final String version = "1.9.6.22";

    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    /**
     * Shared pay state. grPay sets it to GETORDER_BEGIN just before handing off an order, and
     * while it holds that value every further grPay call only shows the "do not repeat" toast. It
     * is public and static, so any code can read or change it.
     */
    public static int GETORDER_STATU = 0;
    public static final int GETORDER_BEGIN = 3;
    public static final int GETORDER_END = 4;

    private GrAPI() {
    }

    public static GrAPI getInstance() {
        if (commplatform == null) {
            commplatform = new GrAPI();
        }
        return commplatform;
    }

    /**
     * sdk初始化方法
     *
     * @param activity 初始化上下文
     * @param listener 初始化结果回调
     */
    public void grInitSDK(final Activity activity, GrSDKCallBack listener) {
        // Set before the permission check so that, if the permissions activity is started, its
        // later result leads on to initSDK.
        isInit = true;
        this.permissionsChecker = new PermissionsChecker(activity);
        this.listener = listener;
        // The code treats a non-null result as missing permissions. Initialization then waits for
        // grOnActivityResult instead of running here.
        if (permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS) != null) {
            Log.i("enter permissions activity");
            startPermissionsActivity(activity);
        } else {
            Log.i("enter sdk init");
            // With every permission already held, the callback hears of the grant first and
            // initSDK runs right after, on the same thread.
            listener.onPermissionsResult(GRReturnCode.GR_REQUEST_PERMISSIONS_GRANTEDED);
            GrConnectSDK.getInstance().initSDK(activity, this.listener);
        }
    }

    public void grCheckPermissions(final Activity activity, GrSDKCallBack listener) {
        this.permissionsChecker = new PermissionsChecker(activity);
        this.listener = listener;
        // Cleared so that a later grant in grOnActivityResult only reports the result and does not
        // start initialization.
        isInit = false;
        if (permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS) != null) {
            Log.i("enter permissions activity");
            startPermissionsActivity(activity);
        } else {
            listener.onPermissionsResult(GRReturnCode.GR_REQUEST_PERMISSIONS_GRANTEDED);
        }
    }

    /**
     * 设置横竖屏
     *
     * @param screenOrientation （无需设置）
     */
    public void grSetScreenOrientation(int screenOrientation) {
    }

    /**
     * 判断是否已登录
     *
     * @param context 上下文
     * @return 已登录返回true,未登录返回false
     */
    public boolean grIsLogined(Context context) {
        return GrControlCenter.getInstance().isLogin(context);
    }

    /**
     * 支付方法，未登录时提示并返回
     *
     * @param activity     调用activity
     * @param grPayParams 充值数据，必传
     */
    public void grPay(final Activity activity, final GRPayParams grPayParams) {
        // Returns without a message on a repeated tap, so one gesture cannot start two orders.
        if (Util.isFastDoubleClick(activity)) {
            return;
        }
        if (GETORDER_STATU != GETORDER_BEGIN) {
            // When not logged in, only a toast is shown and the pay state is left unchanged.
            if (GrControlCenter.getInstance().isLogin(activity)) {
                // Marked before sdkPay so that a second call arriving while this order is in
                // progress is turned away by the check above.
                GETORDER_STATU = GETORDER_BEGIN;
                // 保存角色名称
                ImageUtils.setSharePreferences(activity, "game_role", grPayParams.getRoleName());
                GrConnectSDK.getInstance().sdkPay(activity, grPayParams);
            } else {
                ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_no_login"));
            }
        } else {
            ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_ordering_please_do_not_repeat"));
        }
    }

    /**
     * 设置退出平台的回调监听
     *
     * @param onExitLisitener OnExitPlatformListener
     */
    public void grSetOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener onExitLisitener) {
        GrControlCenter.getInstance().setOnExitPlatform(onExitLisitener);
    }

    /**
     * 注销登录
     *
     * @param context  上下文
     * @param listener OnCallbackListener,注销登录回调
     */
    public void grLogout(Context context, SolsaVioCallBackListener.OnCallbackListener listener) {
        GrControlCenter.getInstance().logout(context, listener);
    }

    /**
     * 登录操作
     *
     * @param activity 上下文
     */
    public void grLogin(final Activity activity) {
        // Same double-tap guard as grPay. Without network, the user gets a toast and no update
        // check runs.
        if(Util.isFastDoubleClick(activity)){
            return;
        }
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            ToastUtils.toastShow(activity, activity.getString(GrR.string.gr_network_error));
            return;
        }
        // Login is chained behind the update check. The callback runs sdkLogin for every result
        // code except GR_UPDATESTATUS_FORCES_LOADING, so a forced update stops login from
        // starting.
        SolsaVioVisionUpdate mSolsaVioUpdate = new SolsaVioVisionUpdate(activity,
                new SolsaVioCallBackListener.OnCallbackListener() {
                    @Override
                    public void callback(int code) {
                        if (code != GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING) {
                            Log.i("sdkLogin");
                            GrConnectSDK.getInstance().sdkLogin(activity);
                        }
                    }
                });
        mSolsaVioUpdate.checkUpdte(activity, null);
    }

    /**
     * 注销操作
     *
     * @param activity 上下文
     */
    public void grLogout(Activity activity) {
        GrConnectSDK.getInstance().sdkLogout(activity);
    }

    /**
     * 退出游戏，弹出退出框
     *
     * @param activity 上下文
     */
    public void grExit(Activity activity) {
        GrConnectSDK.getInstance().sdkExit(activity);
    }

    /**
     * 获取渠道号信息
     *
     * @param activity 上下文
     * @return 渠道ID
     */
    public String grGetAgentId(Activity activity) {
        Log.i("solsavio", "configid : " + CommonFunctionUtils.getConfigIni(activity));
        return CommonFunctionUtils.getConfigIni(activity);
    }

    /**
     * 获取当前登录账号
     *
     * @param context 上下文
     * @return 登录账号
     */
    public String grGetAccount(Context context) {
        return GrControlCenter.getInstance().getAccount(context);
    }

    /**
     * 设置切换账号时是否重启
     *
     * @param restartSwitchAccount 是否重启
     */
    public void grSetRestartWhenSwitchAccount(boolean restartSwitchAccount) {
        GrControlCenter.getInstance().setRestartSwitchAccount(restartSwitchAccount);
    }

    /**
     * 获取SessionId
     */
    public String grGetSessionId(Context context) {
        return GrControlCenter.getInstance().getSessionId(context);
    }

    /**
     * 获取用户ID
     *
     * @param context 上下文
     * @return Uid
     */
    public String grGetUid(Context context) {
        return GrControlCenter.getInstance().getUserID(context);
    }

    /**
     * 获取防沉迷状态
     */
    public String grGetFcm(Context context) {
        return GrControlCenter.getInstance().getFcm(context);
    }

    /**
     * 设置防沉迷状态
     */
    public void grSetFcm(Context context, String fcmStr) {
        GrControlCenter.getInstance().setFcm(context, fcmStr);
    }

    /**
     * 设置手机号
     */
    public void grSetBindPhone(Context context, String phonenum) {
        GrControlCenter.getInstance().setBindPhone(context, phonenum);
    }

    /**
     * 设置SessionId
     */
    public void grSetSessionid(Context context, String sessionid) {
        GrControlCenter.getInstance().setSessionid(context, sessionid);
    }

    /**
     * 设置游戏服是否开启实名认证的标识
     */
    private boolean isCheckVerified = false;
    /**
     * Held for other code to fetch through getFcmHandler; null until grSetFcmHandler is called.
     */
    private WeakHandler fcmHandler = null;

    public void grSetCheckVerified(boolean flag) {
        isCheckVerified = flag;
    }

    public boolean getCheckVerified() {
        return isCheckVerified;
    }

    public void grSetFcmHandler(WeakHandler handler) {
        fcmHandler = handler;
    }

    public WeakHandler getFcmHandler() {
        return fcmHandler;
    }

    /**
     * 判断是否支持第三方功能
     *
     * @return 返回true时支持第三方平台，false时不支持，第三方的使用需先进行判断
     */
    public boolean isSupportThird() {
        return GrConnectSDK.getInstance().isSupportThird();
    }

    /**
     * 注册结果回调
     *
     * @param listener 注册结果回调
     */
    public void grSetRegisterListener(SolsaVioCallBackListener.OnRegisterCallbackListener listener) {
        GrControlCenter.getInstance().setRegisterListener(listener);
    }

    /**
     * Called in the <code>onCreate()</code> method of the instance of
     * <code>Application</code>.
     */
    public void grOnAppCreate(Application applicaction) {
        GRSDK.getInstance().onAppCreate(applicaction);
    }

    /**
     * Called in the <code>attachBaseContext</code> method of the instance of
     * <code>Application</code>.
     */
    public void grOnAppAttachBaseContext(Application application, Context base) {
        GRSDK.getInstance().onAppAttachBaseContext(application, base);
    }

    /**
     * Called in the <code>onConfigurationChanged()</code> method of the instance of
     * <code>Application</code>.
     */
    public void grOnAppConfigurationChanged(Application application, Configuration configuration) {
        GRSDK.getInstance().onAppConfigurationChanged(application, configuration);
    }

    /**
     * Called in the <code>onCreate()</code> method of <code>Activity</code>.
     */
    public void grOnCreate(Bundle savedInstanceState) {
        // Create and resume first pass HANDLER_RUNONFOREGROUND to the floating view, and pause
        // passes HANDLER_RUNONBACKGROUND, before each forwards to GrConnectSDK.
        GrFloatViewOntouch.getInstance().isFloatHint(false, Constants.HANDLER_RUNONFOREGROUND);
        GrConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Called in the <code>onStart()</code> method of <code>Activity</code>.
     */
    public void grOnStart() {
        GrConnectSDK.getInstance().onStart();
    }

    /**
     * Called in the <code>onPause()</code> method of <code>Activity</code>.
     */
    public void grOnPause() {
        GrFloatViewOntouch.getInstance().isFloatHint(false, Constants.HANDLER_RUNONBACKGROUND);
        GrConnectSDK.getInstance().onPause();
    }

    /**
     * Called in the <code>onResume()</code> method of <code>Activity</code>.
     */
    public void grOnResume() {
        GrFloatViewOntouch.getInstance().isFloatHint(false, Constants.HANDLER_RUNONFOREGROUND);
        GrConnectSDK.getInstance().onResume();
    }

    public void grOnNewIntent(Intent intent) {
        GrConnectSDK.getInstance().onNewIntent(intent);
    }

    /**
     * Called in the <code>onStop()</code> method of <code>Activity</code>.
     */
    public void grOnStop() {
        GrConnectSDK.getInstance().onStop();
    }

    /**
     * Called in the <code>onDestroy()</code> method of <code>Activity</code>.
     */
    public void grOnDestroy() {
        GrConnectSDK.getInstance().onDestroy();
    }

    /**
     * Called in the <code>onRestart()</code> method of <code>Activity</code>.
     */
    public void grOnRestart() {
        GrConnectSDK.getInstance().onRestart();
    }

    /**
     * Called in the <code>onRequestPermissionsResult(int, String[], int[])</code>
     * method of <code>Activity</code>.
     */
    public void grOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GrConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called in the <code>onConfigurationChanged()</code> method of <code>Activity</code>.
     */
    public void grOnConfigurationChanged(Configuration configuration) {
        GrConnectSDK.getInstance().onConfigurationChanged(configuration);
    }

    /**
     * Called in the <code>onSaveInstanceState()</code> method of <code>Activity</code>.
     */
    public void grOnSaveInstanceState(Bundle outState) {
        GrConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Called in the <code>onActivityResult()</code> method of <code>Activity</code>.
     */
    public void grOnActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
        // 10027: permission activity request code
        if (requestCode == Constants.REQUEST_PERMISSIONS_CODE && resultCode == Constants.REQUEST_PERMISSIONS_DENIED) {
            // A denial from the permissions activity closes the activity that received the result.
            act.finish();
        } else if (requestCode == Constants.REQUEST_PERMISSIONS_CODE && resultCode == Constants.REQUEST_PERMISSIONS_GRANTED) {
            // Acts only when a setup method has stored a callback. The grant is reported before
            // any initialization, so the game hears of it first.
            if (listener != null) {
                listener.onPermissionsResult(GRReturnCode.GR_REQUEST_PERMISSIONS_GRANTED);
                // 表示进行初始化操作
                if (isInit) {
                    GrConnectSDK.getInstance().initSDK(act, listener);
                }
            }
        }
        // Runs for every result, the permission ones included, so GrConnectSDK sees all activity
        // results.
        GrConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void startPermissionsActivity(Activity activity) {
        // Uses the same request code that grOnActivityResult tests, which is how the result is
        // recognized when it comes back.
        GrCheckPermissionsActivity.startActivityForResult(activity, Constants.REQUEST_PERMISSIONS_CODE);
    }

    /**
     * 上传游戏的扩展数据
     *
     * @param context
     * @param grUserExtraData
     */
    public void grSubmitExtendData(Activity context, GRUserExtraData grUserExtraData) {
        GrConnectSDK.getInstance().submitExtendData(context, grUserExtraData);
    }

    /**
     * 上传sdk的进度信息,用于数据统计
     *
     * @param context
     * @param sdk_action_id
     */
    public void grUploadSDKBehavior(Context context, int sdk_action_id) {
        GrConnectSDK.getInstance().uploadSDKBehavior(context, sdk_action_id, null);
    }

    /**
     * 上传sdk的进度信息,用于数据统计
     *
     * @param context
     * @param sdk_action_id
     */
    public void grUploadSDKBehavior(Activity context, int sdk_action_id, String did) {
        GrConnectSDK.getInstance().uploadSDKBehavior(context, sdk_action_id, did);
    }

    /**
     * 获取客服的电话和 url，信息保存在本地，有可能为空
     *
     * @param context
     * @param player_id 角色 ID
     * @param nick_name 角色名称
     * @param server_name 角色区服
     */
    public void grSetGamePlayerInfo(final Context context, final String player_id, final String nick_name,
                                    final String server_name) {
        // The lookup runs on the shared thread pool, so this method returns before it finishes and
        // the stored values appear later.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The game id from manifest metadata is sent as text (1001 becomes "1001"),
                    // together with the app name, the current account and the role details.
                    int game_id = Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID");
                    KfAddress kfaddress = SystemService.getInstance().getKfAddress(game_id + "",
                            ImageUtils.getApplicationName(context), GrAPI.getInstance().grGetAccount(context),
                            player_id, nick_name, server_name);
                    // Only a ret of 1 overwrites the stored phone number and contact url; any
                    // other ret leaves the earlier values in place.
                    if (kfaddress.getRet() == 1) {
                        ImageUtils.setSharePreferences(context, "solsavio_kfaddress_phonenum", kfaddress.getPhonenum());
                        ImageUtils.setSharePreferences(context, "solsavio_kfaddress_url", kfaddress.getContact_url());
                    }
                } catch (Exception e) {
                    // Any exception in the lookup or the saving blanks both values, so readers get
                    // empty strings rather than stale data.
                    ImageUtils.setSharePreferences(context, "solsavio_kfaddress_phonenum", "");
                    ImageUtils.setSharePreferences(context, "solsavio_kfaddress_url", "");
                }
            }
        });
    }

    public void grSavePlatformType(Context context){
        // A channel id of 0 from metadata is replaced by the fixed value 67. Any other id is
        // stored as it is; for example, 12 is saved and grGetPlatformType later returns "12".
        if(Util.getIntFromMateData(context, "SOLSAVIO_CHANNELID")==0)
        {
            ImageUtils.setSharePreferences(context, "solsavio_login_platformType", 67);
        }else {
            ImageUtils.setSharePreferences(context, "solsavio_login_platformType", Util.getIntFromMateData(context, "SOLSAVIO_CHANNELID"));
        }
    }

    public String grGetPlatformType(Context context){
        // Reads back the int saved by grSavePlatformType and returns it as a string.
        return ImageUtils.getIntKeyForValue(context,"solsavio_login_platformType")+"";
    }

    public void grPrintVersion() {
        Log.i("version", "v" + version);
    }

    public String getVersion(){
        return version;
    }

    public String grSolsavioGameID(Context context){
       // Reads the same SOLSAVIO_GAME_ID metadata that grSetGamePlayerInfo uses and returns it as
       // decimal text.
       int solsavioGameID=Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID");
        return solsavioGameID+"";
    }
}
