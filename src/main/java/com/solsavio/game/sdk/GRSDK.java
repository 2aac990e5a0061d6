/*
 * Connects the host game's Application and Activity lifecycle to the SDK's plugins through one
 * lazily created, shared instance. On attach it loads plugin parameters, a domain table and
 * manifest meta-data, and builds application listeners by reflection. Later application events go
 * to those listeners, while Activity events go to the single registered activity callback. Init,
 * login, logout and pay results go to every registered GRSDKListener. A login result also starts
 * background token verification, whose reply returns through onGrRequestFinished and stores the
 * user ID and token. Domain getters return backup entries while a persisted flag is set, and
 * attach clears the flag once its configured period has passed.
 */
package com.solsavio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioAnalytics;
import com.solsavio.game.sdk.plugin.SolsavioDownload;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioShare;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.game.sdk.verify.GRVerify;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.NetworkCallbackImpl;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GRSDK implements GrRequestCallback {
    /**
     * Prepended by newApplicationInstance to class names that start with a dot, so ".Foo" is
     * loaded as "com.gr.sdk.Foo".
     */
    private final static String DEFAULT_PKG_NAME = "com.gr.sdk";

    //SOLSAVIO PROXY
    private final static String APP_PROXY_NAME = "SOLSAVIO_APPLICATION_PROXY_NAME";
    /**
     * Meta-data key naming one more listener class, added after both proxy lists so its listener
     * is notified last.
     */
    private final static String APP_GAME_NAME = "TGRGame_Application";

    /**
     * Passed to GRSDKTools.getLogicChannel; getLogicChannel parses the string it gets back as an
     * int.
     */
    private final static String LOGIC_CHANNEL_PREFIX = "grchannel_";
    /**
     * Loaded first in onAppAttachBaseContext, so its listener is notified before any configured
     * proxy.
     */
    private final static String HTTP_PROXY_NAME = "com.solsavio.mobile.GrHttpApplication";
    // URL
    private final static String DOMAIN = "DOMAIN";//业务URL
    private final static String DOMAIN_BACKUP = "DOMAIN_BACKUP";//业务URL backup

    private final static String DOMAINS = "DOMAINS";//业务URL  https
    private final static String DOMAINS_BACKUP = "DOMAINS_BACKUP";//业务URL backup  https

    private final static String DOMAIN_PAY = "DOMAIN_PAY";//充值URL
    private final static String DOMAIN_PAY_BACKUP = "DOMAIN_PAY_BACKUP";//充值URL backup

    private final static String DOMAIN_MSDK = "DOMAIN_MSDK";//MSDK URL
    private final static String DOMAIN_MSDK_BACKUP = "DOMAIN_MSDK_BACKUP";//MSDK URL backup

    private final static String DOMAIN_TJ= "DOMAIN_TJ";//TongJi URL
    private final static String DOMAIN_TJ_BACKUP = "DOMAIN_TJ_BACKUP";//TongJi URL backup

    private final static String DOMAIN_H5 = "DOMAIN_H5";//H5 URL
    private final static String DOMAIN_H5_BACKUP = "DOMAIN_H5_BACKUP";//H5 URL  backup

    private final static String DOMAIN_H5S = "DOMAIN_H5S";//H5 URL  HTTPS
    private final static String DOMAIN_H5S_BACKUP = "DOMAIN_H5S_BACKUP";//H5 URL  HTTPS backup

    /**
     * Preference key for the flag that makes each primary domain getter return its backup value
     * instead.
     */
    private final static String SOLSAVIO_DOMAIN_BACKUP="SOLSAVIO_DOMAIN_BACKUP";//domain backup enable
    /**
     * Preference key for the time, in milliseconds, at which the backup flag was last turned on.
     */
    private final static String SOLSAVIO_LAST_TIME_BACKUP="SOLSAVIO_LAST_TIME_BACKUP";
    /**
     * domainInfo key for how many milliseconds backup mode lasts before attach turns it off.
     */
    private final static String SOLSAVIO_BACKUP_TIME="SOLSAVIO_BACKUP_TIME";//切换备用域名时间久不切回来

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private volatile static GRSDK instance;
    /**
     * Bound to the main looper in the constructor, so runOnMainThread posts through it rather than
     * using the activity.
     */
    private WeakHandler mainThreadHandler;
    /**
     * Every result method broadcasts to all entries in insertion order; setSDKListener rejects
     * null and duplicates.
     */
    private List<GRSDKListener> listeners;
    /**
     * Holds at most one callback, because setActivityCallback clears the list before adding.
     */
    private List<GRActivityCallback> activityCallbacks;
    public Application application;
    /**
     * Rebuilt in onAppAttachBaseContext, which clears it first so a repeated attach does not
     * notify a listener twice.
     */
    private List<GRApplicationListener> applicationListeners;
    /**
     * Set by setMainContext; used as the fallback in runOnMainThread and as the host for the
     * addiction dialog in onAuthResult.
     */
    private Activity context;
    private Bundle metaData;

    /**
     * Stays null until onAuthResult receives a successful token; tokenData is set at the same
     * moment.
     */
    private String sdkUserID = null;
    private GRToken tokenData = null;
    /**
     * Notified only after a successful token has been stored, so it can read getSDKUserID and
     * getUToken.
     */
    private GRAddNewCallBack.GetTokenData tokenCallBack;

    public GRSDKParams developInfo;
    public GRSDKDomain domainInfo;

    private final String TOKEN_VERIFY_FLAG = "TOKEN_VERIFY_FLAG";

    /**
     * Passed to GRVerify.auth as the request flag and matched in onGrRequestFinished to send the
     * reply to onAuthResult.
     */
    private final String LOGIN_TOKEN_VERIFY_FLAG = "LOGIN_TOKEN_VERIFY_FLAG";

    /**
     * Reset to 0 after each onResult broadcast.
     */
    int cnt;

    private GRSDK() {
        mainThreadHandler = new WeakHandler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two racing threads from each building one.
     */
    public static GRSDK getInstance() {
        if (instance == null) {
            synchronized (GRSDK.class) {
                if (instance == null) {
                    instance = new GRSDK();
                }
            }
        }
        return instance;
    }

    public GRSDKParams getSDKParams() {
        return developInfo;
    }

    public GRSDKDomain getSDKDomain() {
        return domainInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public void setTokenCallBack(GRAddNewCallBack.GetTokenData callBack) {
        tokenCallBack = callBack;
    }

    /**
     * Cached result of getLogicChannel; 0 means nothing positive was found, so the lookup is
     * repeated on the next call.
     */
    private int channel;

    /**
     * For example, if the tool returns "12", 12 is cached and returned on later calls. An empty
     * result gives 0 and a fresh lookup next time, and a non-numeric string makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getLogicChannel() {
        if (channel > 0) {
            return channel;
        }

        String chStr = GRSDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(chStr)) {
            channel = Integer.parseInt(chStr);
        } else {
            channel = 0;
        }

        return channel;
    }

    /**
     * Returns 0 when the parameters are not loaded yet or the key is absent; getAppID and
     * getAppKey follow the same rule.
     */
    public int getCurrChannel() {
        if (developInfo != null && developInfo.contains("GR_Channel")) {
            return developInfo.getInt("GR_Channel");
        }
        return 0;
    }

    public int getAppID() {
        if (developInfo != null && developInfo.contains("GR_APPID")) {
            return developInfo.getInt("GR_APPID");
        }
        return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("GR_APPKEY")) {
            return developInfo.getString("GR_APPKEY");
        }
        return "";
    }

    /**
     * Each primary domain getter works the same way. If the primary key is absent it returns ""
     * even in backup mode; otherwise it returns the backup value when the flag is on, and the
     * primary value when it is off. A missing backup key makes that backup value "".
     */
    public String getDomain() {
        if (domainInfo != null && domainInfo.contains(DOMAIN)) {
            return getBackup()?getDomainBackup(): domainInfo.getString(DOMAIN);
        }
        return "";
    }
    /**
     * Backup getters log each call, so switches to backup domains show up in the log.
     */
    public String getDomainBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_BACKUP)) {
            Log.i("solsavio","getDomainBackup");
            return domainInfo.getString(DOMAIN_BACKUP);
        }
        return "";
    }

    public String getDomainH5() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5)) {
            return getBackup()?getDomainH5Backup(): domainInfo.getString(DOMAIN_H5);
        }
        return "";
    }
    public String getDomainH5Backup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5_BACKUP)) {
            Log.i("solsavio","getDomainH5Backup");
            return domainInfo.getString(DOMAIN_H5_BACKUP);
        }
        return "";
    }
    public String getDomainH5s() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5S)) {
            return getBackup()?getDomainH5sBackup(): domainInfo.getString(DOMAIN_H5S);
        }
        return "";
    }
    public String getDomainH5sBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5S_BACKUP)) {
            Log.i("solsavio","getDomainH5sBackup");
            return domainInfo.getString(DOMAIN_H5S_BACKUP);
        }
        return "";
    }
    public String getDomains() {
        if (domainInfo != null && domainInfo.contains(DOMAINS)) {
            return getBackup()?getDomainsBackup(): domainInfo.getString(DOMAINS);
        }
        return "";
    }
    public String getDomainsBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAINS_BACKUP)) {
            Log.i("solsavio","getDomainsBackup");
            return domainInfo.getString(DOMAINS_BACKUP);
        }
        return "";
    }
    public String getDomainPay() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_PAY)) {
            return getBackup()?getDomainPayBackup(): domainInfo.getString(DOMAIN_PAY);
        }
        return "";
    }
    public String getDomainPayBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_PAY_BACKUP)) {
            Log.i("solsavio","getDomainPayBackup");
            return domainInfo.getString(DOMAIN_PAY_BACKUP);
        }
        return "";
    }
    public String getDomainMsdk() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_MSDK)) {
            return getBackup()?getDomainMsdkBackup(): domainInfo.getString(DOMAIN_MSDK);
        }
        return "";
    }
    public String getDomainMsdkBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_MSDK_BACKUP)) {
            Log.i("solsavio","getDomainMsdkBackup");
            return domainInfo.getString(DOMAIN_MSDK_BACKUP);
        }
        return "";
    }
    public String getDomainTj() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_TJ)) {
            return getBackup()?getDomainTjBackup(): domainInfo.getString(DOMAIN_TJ);
        }
        return "";
    }

    public String getDomainTjBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_TJ_BACKUP)) {
            Log.i("solsavio","getDomainTjBackup");
            return domainInfo.getString(DOMAIN_TJ_BACKUP);
        }
        return "";
    }
    /**
     * Falls back to 259200000 ms, which is 72 hours; a non-numeric configured value makes
     * Long.parseLong throw.
     */
    public long getSolsavioBackupTime() {
        if (domainInfo != null && domainInfo.contains(SOLSAVIO_BACKUP_TIME)) {
            return Long.parseLong(domainInfo.getString(SOLSAVIO_BACKUP_TIME));
        }
        return 259200000;
    }
    /**
     * Reads the time written by setBackup(true) through the stored application, so it needs
     * onAppAttachBaseContext to have run.
     */
    public long getSolsavioBackupLastTime(){
        return ImageUtils.getLongKeyForValue(application,SOLSAVIO_LAST_TIME_BACKUP);
    }
    public void setSolsavioBackupLastTime(long lastTime) {
        ImageUtils.setSharePreferences(application, SOLSAVIO_LAST_TIME_BACKUP, lastTime);
    }
    /**
     * The flag lives in shared preferences, so backup mode survives restarts until attach expires
     * it or setBackup(false) is called.
     */
    public boolean getBackup(){
        return ImageUtils.getStringKeyForBoolValue(application,SOLSAVIO_DOMAIN_BACKUP);
    }
    /**
     * Only turning the flag on stamps the time; turning it off leaves the old timestamp in place.
     */
    public void setBackup(boolean backup) {
        ImageUtils.setSharePreferences(application, SOLSAVIO_DOMAIN_BACKUP, backup);
        if(backup){
            setSolsavioBackupLastTime(System.currentTimeMillis());
        }
    }
    /**
     * Returns true at once when the JSON field "platflag" is "1". optString gives "" for a missing
     * field, so the comparison never sees null.
     */
    public boolean isAuth(String userInfo ){
        try {
            JSONObject obj = new JSONObject(userInfo);
            String platflag = obj.optString("platflag");
            if (platflag.equals("1")) {
                com.solsavio.mobile.log.Log.i("solsavio", "gettoken platflag : " + platflag);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When platflag is not "1", or the JSON cannot be parsed, the result depends only on
        // whether GR_AUTH_URL is configured.
        return getAuthURL()!=null;
    }


    /**
     * Returns null rather than "" so that isAuth can tell an absent URL from a present one.
     */
    public String getAuthURL() {
        if (developInfo != null && developInfo.contains("GR_AUTH_URL")) {

            return developInfo.getString("GR_AUTH_URL");
        }
        return null;
    }

    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("GR_SDK_VERSION_CODE")) {
            return developInfo.getString("GR_SDK_VERSION_CODE");
        }
        return "";
    }

    /**
     * start sdk listener
     */
    public void setSDKListener(GRSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void clearSDKListener() {
        listeners.clear();
    }

    public void setActivityCallback(GRActivityCallback callback) {

        activityCallbacks.clear();
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public GRToken getUToken() {
        return tokenData;
    }

    /**
     * application call begin
     */
    public void onAppCreate(Application application) {
        Log.i("solsavio", "onAppCreate : ");
        for (GRApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }

    }

    /**
     * application call begin
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        Log.i("solsavio", "onAppAttachBaseContext : ");

        // Stored before anything else because getBackup and the backup-time getters read
        // preferences through this field.
        this.application = application;
        // The SDK's screens read GrR's ids, so they are filled at the host's first call.
        GrR.init(context);
        // Cleared so that listeners from an earlier attach are not kept alongside the new ones.
        applicationListeners.clear();
        // A missing plugin config file is only logged; the parameter, domain and meta-data loads
        // below still run.
        try {
            GRPluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            Log.i("solsavio", "fail to load solsavio_plugin_config.xml");
        }
        developInfo = GRPluginFactory.getInstance().getSDKParams(context);
        domainInfo = GRPluginFactory.getInstance().getSDKDomain(context);
        metaData = GRPluginFactory.getInstance().getMetaData(context);
        // Backup mode expires here. With the default 259200000 ms, a flag set 80 hours ago
        // (288000000 ms) is turned off, while one set 48 hours ago stays on.
        if(getBackup()){
            long currTime=System.currentTimeMillis();
            long lastTime=getSolsavioBackupLastTime();
            if((currTime-lastTime)>getSolsavioBackupTime()){
                setBackup(false);
            }
        }

        // Added before the configured proxies, so the HTTP listener is first in every later
        // broadcast.
        proxyApplication(application, HTTP_PROXY_NAME);
        // Each non-empty name is resolved by newApplicationInstance. For example, "a.B,,.C" yields
        // listeners for a.B and com.gr.sdk.C, and the empty middle entry is skipped.
        if (developInfo.getString(APP_PROXY_NAME) != null && !developInfo.getString(APP_PROXY_NAME).equals("")) {
            String proxyAppNames = developInfo.getString(APP_PROXY_NAME);
            String[] proxyApps = proxyAppNames.split(",");
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    GRApplicationListener listener = newApplicationInstance(application, proxy);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }

        // The same comma-separated format, read from manifest meta-data and appended after the
        // developInfo list.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyAppNames = metaData.getString(APP_PROXY_NAME);
            String[] proxyApps = proxyAppNames.split(",");
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    proxyApplication(application, proxy);
                }
            }
        }

        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameAppName = metaData.getString(APP_GAME_NAME);
            proxyApplication(application, gameAppName);
        }

        // Listeners are notified only after all of them are built, in this order: HTTP proxy,
        // developInfo list, meta-data list, then the game application.
        for (GRApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(context);
        }
        // Registers NetworkCallbackImpl with a request built without added criteria. Registration
        // is skipped if the connectivity service is unavailable.
        NetworkCallbackImpl networkCallback = new NetworkCallbackImpl(application);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder.build();
        ConnectivityManager connMgr = (ConnectivityManager)
                application.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connMgr != null){
          connMgr.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * Adds the listener only when reflection produced one; failed names are dropped silently.
     */
    private void proxyApplication(Application application, String proxyName) {
        GRApplicationListener listener = newApplicationInstance(application, proxyName);
        if (listener != null) {
            applicationListeners.add(listener);
        }
    }

    /**
     * application call  begin
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        com.solsavio.mobile.log.Log.i("solsavio", "onAppConfigurationChanged :");
        for (GRApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }


    /**
     * Builds the listener through Class.forName and the no-argument constructor. A missing class,
     * an uninstantiable class or an inaccessible constructor prints a stack trace and returns
     * null. A class that is not a GRApplicationListener throws ClassCastException, which is not
     * caught here.
     */
    private GRApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        if (proxyAppName == null || GRSDKTools.isNullOrEmpty(proxyAppName)) {
            return null;
        }
        if (proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }

        try {
            Class<?> clazz = Class.forName(proxyAppName);
            return (GRApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * application initialized
     *
     * @param context base activity
     */
    public void init(final Activity context) {
        try {
            SolsavioUser.getInstance().init();
            SolsavioPay.getInstance().init();
            SolsavioShare.getInstance().init();
            SolsavioAnalytics.getInstance().init();
            SolsavioDownload.getInstance().init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper even when the caller is already on the main thread, so the runnable
     * runs later rather than inline.
     */
    public void runOnMainThread(Runnable runnable) {

        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }

    public void setMainContext(Activity context) {
        this.context = context;
    }

    /**
     * Broadcasts to every listener, then resets cnt to 0.
     */
    public void onResult(int code, String msg) {
        for (GRSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
        cnt = 0;
    }

    public void onInitResult(GRInitResult result) {
        for (GRSDKListener listener : listeners) {
            listener.onInitResult(result);
        }
    }

    /**
     * Listeners hear about the login first, then the token check runs on the pool thread. GRVerify
     * reports back through onGrRequestFinished with LOGIN_TOKEN_VERIFY_FLAG.
     */
    public void onLoginResult(final String result,final Activity activity) {
        for (GRSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
        // verify the login token in the background
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GRVerify.getInstance().auth(activity,result,LOGIN_TOKEN_VERIFY_FLAG,GRSDK.this);
            }
        });

    }

    public void onLogout() {
        for (GRSDKListener listener : listeners) {
            listener.onLogout();
        }

    }

    /**
     * The addiction dialog is shown whenever verified_pop is 1, even if the token failed. On
     * success the ID and token are stored and tokenCallBack fires before the listeners, so
     * listeners already see the new values.
     */
    private void onAuthResult(GRToken token) {
        if (token.getVerified_pop() == 1) {
            SolsavioAddictionCheck.getInstance().addictionShow(context, 0);
        }

        if (token.isSuc()) {
            sdkUserID = token.getSdkUserID();
            tokenData = token;
            if (tokenCallBack != null) {
                tokenCallBack.onGetTokenData();
            }
        }
        for (GRSDKListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }

    public void onPayResult(GRPayResult result) {
        for (GRSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * Each Activity lifecycle method below forwards its arguments unchanged to the single
     * registered callback, and does nothing if none was set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onGrRequestFinished(String flag, Object object) {
        if (flag.equals(LOGIN_TOKEN_VERIFY_FLAG)) {
            GRToken token = GRVerify.parseAuthResult((String) object);
            onAuthResult(token);
        }
    }
}
