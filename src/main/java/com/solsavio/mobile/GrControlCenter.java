/*
 * Acts as a process-wide singleton between the game-facing API and the login flow. It checks init
 * parameters, fetches the history account list and the coin rate in the background, and reads or
 * writes session fields kept in GrBaseInfo and shared preferences. login() runs the history
 * request on the thread pool with this object as the GrRequestCallback. onGrRequestFinished then
 * closes the progress dialog and either starts an automatic login or opens a login dialog. Results
 * reach the game through static listeners in SolsaVioCallBackListener, so those must be set before
 * the calls that report through them.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.imp.GRHttpUtilitySDK;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.StringHelper;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.List;

public class GrControlCenter implements GrRequestCallback {
    private static final String TAG = "GrControlCenter";
    /**
     * Created lazily in getInstance without locking, so the first access should come from a single
     * thread.
     */
    private static GrControlCenter instance;
    /**
     * The one dialog this object tracks: setting, replacing or closing it all go through
     * CommonFunctionUtils.cancelDialog, so only the latest dialog can be closed from here.
     */
    private Dialog dialog;
    /**
     * Set by login() and later cast to Activity in onGrRequestFinished, so login must be given an
     * Activity context.
     */
    private Context context;
    private SystemService systemService;
    private LoginService loginService;

    private GrControlCenter() {
        systemService = new SystemService();
        loginService = new LoginService();
    }

    public void setDialog(Dialog dialog) {
        // Closes any dialog held before, so handing in a new one does not leave the old one open.
        CommonFunctionUtils.cancelDialog(this.dialog);
        this.dialog = dialog;
    }

    /**
     * 主动关闭弹框
     */
    public void cancelDialog(){
        CommonFunctionUtils.cancelDialog(this.dialog);
    }

    /**
     * 获取 GrControlCenter 实例
     *
     * @return GrControlCenter
     */
    public static GrControlCenter getInstance() {
        if (instance == null) {
            instance = new GrControlCenter();
        }
        return instance;
    }

    /***
     * 重启 游戏
     *
     * @return true 重启
     */
    public boolean isRestartSwitchAccount() {
        return GrBaseInfo.getInstance().isRestartWhenSwitchAccount();
    }

    /**
     * @param restart true:切换帐号时重启app false:不重启app
     */
    public void setRestartSwitchAccount(boolean restart) {
        GrBaseInfo.getInstance().setRestartWhenSwitchAccount(restart);
    }

    /**
     * 判断是否登录
     */
    public boolean isLogin(Context context) {
        // Logged in means a token exists and its user ID is nonzero; the context argument is not
        // read.
        if (GRSDK.getInstance().getUToken()==null
                || GRSDK.getInstance().getUToken().getUserID()==0 ) {
            return false;
        }
        return true;
    }

    /**
     * 获取当前登陆的游戏账号
     */
    public String getAccount(Context context) {
        return ImageUtils.getStringKeyForValue(context, "solsavio_account");
    }

    /**
     * 获取游戏内角色名称
     */
    public String getGameRoleName(Context context) {
        return ImageUtils.getStringKeyForValue(context, "game_role");
    }

    /**
     * 设置退出回调监听
     */
    public void setOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener listener) {
        if (listener != null) {
            SolsaVioCallBackListener.exitPlatformListener = listener;
        }
    }

    /**
     * 初始化插件
     */
    public int inital(final GrAppInfo appInfo) {
        // All four values are required; any null returns the parameter-error code before any work
        // starts.
        if (appInfo == null || appInfo.getCtx() == null || appInfo.getAppId() == null || appInfo.getAppKey() == null) {
            return GRReturnCode.GR_COM_PLATFORM_ERROR_PARAM;
        }

        // Resource setup runs on the pool, so it may still be running when this method has already
        // returned 0.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrPlatformApplication.getApp();
                GrR.init(appInfo.getCtx());
            }
        });
        // Info is uploaded only when the stored "solsavio_is_upload" flag is true.
        if (ImageUtils.getStringKeyForBoolValue(appInfo.getCtx(), "solsavio_is_upload")) {
            GrLoginControl.getInstance().uploadInfo(appInfo.getCtx());
        }
        return 0;
    }

    private TelephonyManager teleManager = null;

    /**
     * 异步登录网络连接获取历史帐号的接口
     */
    public void login(final Context context, boolean isControlCenter, String account) {
        GrFloatView.getInstance().onDestroyFloatView();
        teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Kept for the callback, which builds its login dialogs from this context.
        this.context = context;

        // Closes any earlier dialog before the progress dialog below takes over the field.
        CommonFunctionUtils.cancelDialog(dialog);

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (systemService == null) {
                        systemService = new SystemService();
                    }

                    // The private key is fetched and installed before the history request that
                    // follows; an exception anywhere in this block falls through to the catch.
                    String key = systemService.getPrivateKey(GrBaseInfo.getInstance().getAppId(context), GrBaseInfo.getInstance().getChannelId(context));
                    ApplicationContext.shareContext().constructPrivateKey(key);
                    ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The server id is always sent as "1".
                    map.put("server_id", "1");
                    map.put("appid", GrBaseInfo.getInstance().getAppId(context));
                    map.put("agent_id", CommonFunctionUtils.getAgentId(context));
                    map.put("placeid", CommonFunctionUtils.getSiteId(context));
                    map.put("network", NetUtils.getNetworkStateName(context));
                    // The stored platform type is sent as a string; the reply comes back to
                    // onGrRequestFinished with the flag "login".
                    int platformType = ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType");
                    loginService.getHistoryAccount(GrBaseInfo.getInstance().getAppId(context), map, platformType + "", "login", GrControlCenter.this, GrBaseInfo.getInstance().getChannelId(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    // No history reply: close the progress dialog and open an empty login dialog.
                    GrRequestSend.doGrRequestFinished("login", null, GrControlCenter.this, GRHttpUtilitySDK.getMainLoopHandler());
                }
            }
        });

        // Created and shown on the calling thread, so login must be called on the UI thread; the
        // "login" callback closes it.
        dialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "\u68c0\u6d4b\u8d26\u53f7");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
        // The coin-rate fetch runs on its own thread, in parallel with the history request.
        getCoinRate(context);
    }

    /**
     * 获取游戏的厅币比例
     */
    public void getCoinRate(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Up to three attempts: a reply whose ret is not 1, or an exception, moves on
                    // to the next attempt.
                    int tryTime = 3;
                    boolean isOK = false;
                    for (int i = 0; i < tryTime; i++) {
                        if (isOK) break;
                        try {
                            CoinInfo coinInfo = SystemService.getInstance().getGameCoinInfo(GrBaseInfo.getInstance().getAppId(context));
                            // A null reply ends all attempts at once instead of retrying.
                            if (coinInfo == null) {
                                return;
                            }
                            if (coinInfo.getRet() == 1) {
                                Log.d(TAG, "CoinInfo:" + coinInfo);
                                // Only a reply with ret 1 is stored, and the loop stops at the
                                // next check. For example, if the first call throws and the second
                                // returns ret 1, the second is saved and the third is never made.
                                ImageUtils.setCoinInfoToSharePreferences(context, coinInfo);
                                isOK = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }


    /**
     * 异步登出网络连接的接口
     */
    public void logout(Context context, SolsaVioCallBackListener.OnCallbackListener listener) {
        // A null listener keeps whichever logout listener was set before; the other listener
        // setters follow the same pattern.
        if (listener != null) {
            SolsaVioCallBackListener.logoutListener = listener;
        }
        GrLoginControl.getInstance().startLogoutThread(context);
    }

    /**
     * 修改、设置密码的接口
     */
    public void changePassword(Context context, String username, String password, String newPassword, SolsaVioCallBackListener.OnCallbackListener listener) {
        if (listener != null) {
            SolsaVioCallBackListener.changePasswordListener = listener;
        }
        GrLoginControl.getInstance().startChangePasswordThread(context, username, password, newPassword);
    }

    /**
     * 自动登录
     */
    public void autoLogin(final Context context, final String account, final String password, final boolean isInput) {
        // Shows again the dialog kept from an earlier login step, if there is one, while the auto
        // login runs.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
                }
            });
            dialog.show();
        }
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // The outcome comes back through onGrRequestFinished with the flag "autoLogin" and
                // an Integer code.
                GrLoginControl.getInstance().startAutoLogin(context, account, password, isInput, ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "", "autoLogin", GrControlCenter.this);
            }
        });
    }

    /**
     * 获取SessionId
     */
    public String getSessionId(Context context) {
        if (!isLogin(context)) {
            return null;
        }
        // A session object can be missing even while logged in, and then null is returned.
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            return loginReturn.getSessionid();
        } else {
            return null;
        }
    }

    /**
     * 获取UserID
     */
    public String getUserID(Context context) {
        if (!isLogin(context)) {
            return null;
        }
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            return loginReturn.getUid();
        } else {
            return null;
        }
    }

    /**
     * 获取Fcm
     */
    @SuppressWarnings("unused")
    public String getFcm(Context context) {
        if (!isLogin(context)) {
            return null;
        }
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            return loginReturn.getFcm();
        } else {
            return null;
        }
    }

    /**
     * 设置Fcm
     */
    public void setFcm(Context context, String fcm) {
        // The value is saved and updated in memory only when a session object exists; otherwise
        // this call does nothing.
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_FCM", fcm);
            loginReturn.setFcm(fcm);
        }

    }

    /**
     * 设置是否绑定手机
     */
    public void setBindPhone(Context context, String bindPhone) {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_BINDPHONE", bindPhone);
            loginReturn.setBindPhone(bindPhone);
        }

    }

    /**
     * 设置SessionId
     */
    public void setSessionid(Context context, String sessionid) {
        // The preference is written in both branches, so the session id is saved even when no
        // session object exists.
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_SESSIONID", sessionid);
            loginReturn.setSessionid(sessionid);
        } else {
            loginReturn = new LoginReturn();
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_SESSIONID", sessionid);
            loginReturn.setSessionid(sessionid);
        }

    }

    /**
     * 设置用户注册监听
     */
    public void setRegisterListener(SolsaVioCallBackListener.OnRegisterCallbackListener listener) {
        if (listener != null) {
            SolsaVioCallBackListener.registerListener = listener;
        }
    }


    /**
     * 注册成功之后自动登录
     */
    public void registerSuccess(Context context, String account, String password, boolean isInput) {
        // Same path as autoLogin, using the credentials that were just registered.
        autoLogin(context, account, password, isInput);

    }


    /**
     * 网络请求结束后的回调
     */
    @Override
    public void onGrRequestFinished(String commandFlag, Object result) {
        // commandFlag must not be null; flags other than these two are ignored.
        if (commandFlag.equals("login")) {
            CommonFunctionUtils.cancelDialog(dialog);
            // Posting to the main looper keeps dialog creation on the UI thread, whatever thread
            // delivered this callback.
            final WeakHandler handler = new WeakHandler(Looper.getMainLooper());
            final HistoryLoginResult historyResult = (HistoryLoginResult) result;
            if (historyResult == null) {
                GrLoginControl.createLoginDialog((Activity) context, null, true).show();
                return;
            }
            final List<LoginInfo> list = historyResult.getData();
            LoginInfo lastLoginInfo = GrLoginControl.getLastLoginInfo(context, list);
            // When the stored "solsavio_login" flag is true, no dialog is shown: login runs again
            // with the saved account and password, and weakHandler receives the outcome.
            boolean autoLogin = ImageUtils.getStringKeyForBoolValue(context, "solsavio_login");
            if (autoLogin) {
                GrLoginControl.getInstance().setHandler(weakHandler).startLoginThread(context, ImageUtils.getStringKeyForValue(context, "solsavio_account"), ImageUtils.getStringKeyForValue(context, "solsavio_password"), false, ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "");
            } else if (lastLoginInfo != null && !StringHelper.isBlank(lastLoginInfo.getU())) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        GrLoginControl.createLoginDialog((Activity) context, list, false).show();
                    }
                });
            } else {
                Log.i("list is 0");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GrLoginControl.createLoginDialog((Activity) context, null, true).show();
                    }
                });
            }
        } else if (commandFlag.equals("autoLogin")) {
            CommonFunctionUtils.cancelDialog(dialog);
            // result must be an Integer here; it is forwarded unchanged as the message code.
            int code = (Integer) result;
            if (SolsaVioCallBackListener.onLoginProcessListener != null) {
                SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(code);
            } else {
                Log.d(TAG, "SolsaVioCallBackListener.mOnLoginProcessListener = null");
            }
        }
    }

    /**
     * Turns a login thread's message into 0 for LOGIN_SUCCESS and 1 for any other code. It then
     * detaches itself from GrLoginControl so later messages no longer reach it, and forwards the
     * value.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int result;
            switch (msg.what) {
                case NetReturnCode.LOGIN_SUCCESS:
                    result = 0;
                    break;
                default:
                    result = 1;
                    break;
            }
            GrLoginControl.getInstance().setHandler(null);
            if (SolsaVioCallBackListener.onLoginProcessListener != null) {
                SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(result);
            }
            // Returning false leaves the message marked as not handled.
            return false;
        }
    });
}
