/*
 * Hosts the game's web page inside the SDK's activity lifecycle. onCreate sets up SDK callbacks
 * that drive navigation: a local background page shows until login succeeds, the web view then
 * loads a login URL built from the token, and a logout sends it back to the background page and
 * prompts login again. Every lifecycle method forwards to GrAPI after its super call, and the
 * pause and resume methods also pause or restart the page's music through the JavaScript bridge
 * object created in onCreate. A screen receiver pauses the web view when the screen turns off and
 * resumes it on unlock.
 */
package com.solsavio.mobile.webui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.solsavio.game.sdk.GRCode;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.webui.handler.OpenUrlHandler;
import com.solsavio.mobile.webui.handler.PageDoneHandler;
import com.solsavio.statistics.util.Util;

public class H5Activity extends H5BaseActivity {
    /**
     * Guards the page-done handler so the background view is hidden on the first finished page
     * load only.
     */
    private boolean first = true;
    private WebViewJsInterfaceImp webImpl;
    /**
     * Set to false when a login succeeds and back to true on a successful account logout.
     */
    private boolean isLogout = true;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.isDebug(false);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        GrAPI.getInstance().grSetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Local placeholder page shown until a login URL replaces it; the logout callback loads it
        // again.
        getWebview().load("file:///android_asset/background.html");
        /**
         * 先注册监听器
         */
        GrAPI.getInstance().grInitSDK(this, new GrSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                if (code == 0) {
                    Log.i("solsavio", "init success");
                } else {
                    Log.i("solsavio", "init fail");
                }
            }

            // The progress bar is hidden for every result, but only the two plugin codes checked
            // below go on to start a login; any other code leaves the user on the background page.
            @Override
            public void onInitUserPluginResult(int result) {
                Log.i("solsavio", "init userPlugin success");
                getProgressBar().setVisibility(View.GONE);
                if (result == GRCode.CODE_INIT_USERPLUGIN_SUCCESS) {
                    GrAPI.getInstance().grLogin(H5Activity.this);
                } else if (result == GRCode.CODE_NOT_INIT_USERPLUGIN) {
                    GrAPI.getInstance().grLogin(H5Activity.this);
                }
            }

            @Override
            public void onLoginResult(GRToken code) {
                if (code.isSuc()) {
                    // The URL is built from the token; the user name and token are URL-encoded
                    // (UTF-8). appid and logotype both take the SOLSAVIO_GAME_ID metadata value.
                    String url = GRSDK.getInstance().getDomains() + "/h5/login_skip.php?uid=" + code.getUserID() +
                            "&uname=" + Uri.encode(code.getUsername()) + "&appid=" + Util.getIntFromMateData(H5Activity.this, "SOLSAVIO_GAME_ID") +
                            "&sessionid=" + Uri.encode(code.getToken()) + "&gameversion=" + CommonFunctionUtils.getVersion(H5Activity.this) + "&logotype=" +
                            Util.getIntFromMateData(H5Activity.this, "SOLSAVIO_GAME_ID") + "&uuid=" + Util.getDeviceParams(H5Activity.this)+"&oaid="+Util.getMSADeviceParams(H5Activity.this);
                    // Replacing the background page with the server login URL is what brings the
                    // game into the web view.
                    getWebview().load(url);
                    isLogout=false;
                } else if (code.getExtension().equals("5") && ImageUtils.getStringKeyForBoolValue(H5Activity.this, "solsavio_login")) {
                    ImageUtils.setSharePreferences(H5Activity.this, "solsavio_login", false);
                    getWebview().getWebViewJsInterface().grReLogin();
                } else {
                    Log.i("solsavio", "get Token fail");
                }
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i("solsavio", "logout success");
                // Only a successful account logout resets state; other codes are only logged.
                if (code == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS) {
                    isLogout=true;
                    ImageUtils.setSharePreferences(H5Activity.this, "solsavio_login", false);
                    webImpl.stopMusic();
                    getWebview().load("file:///android_asset/background.html");
                    // Logging in again right away means the user goes back to the login flow
                    // instead of an empty page.
                    GrAPI.getInstance().grLogin(H5Activity.this);
                }
            }

            @Override
            public void onExit() {
                H5Activity.this.finish();
                // finish alone would leave the process running; System.exit(0) ends it right
                // after.
                System.exit(0);
            }

            @Override
            public void onPayResult(int code) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] grantPermission, int[] grantResults) {
                GrAPI.getInstance().grOnRequestPermissionsResult(requestCode, grantPermission, grantResults);
            }

        });

        // Called after grInitSDK so the SDK gets onCreate with the callback set above already
        // registered.
        GrAPI.getInstance().grOnCreate(savedInstanceState);

        //链接及支付宝 微信
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("alipay")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if (url.startsWith("weixin")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        //加载完成
        getWebview().setPageDoneHandler(new PageDoneHandler() {
            @Override
            public void handle(String url) throws Exception {
                if (first) {
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }
            }
        });

        // The same bridge object is exposed to the page and used by onPause, onResume and the
        // logout callback to control music.
        webImpl = new WebViewJsInterfaceImp(this);
        getWebview().addJavascriptInterface(webImpl);
        IntentFilter screenFilter = new IntentFilter();
        // 屏幕亮屏广播
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕灭屏广播
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // 屏幕解锁广播
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered here and unregistered in onDestroy, so each activity instance has exactly one
        // registration.
        registerReceiver(homeAndLockReceiver, screenFilter);

    }

    /**
     * Fills a GRUserExtraData with fixed values; the creation time is in seconds, for example
     * 1700000000123 ms becomes 1700000000.
     */
    private void submitExtendData() {
        GRUserExtraData extraData = new GRUserExtraData();
        extraData.setDataType(2);
        extraData.setServerID("1");
        extraData.setServerName("服务器名称");
        extraData.setRoleName("角色名名称");
        extraData.setRoleLevel("5");
        extraData.setRoleID("123456789");
        extraData.setMoneyNum("0");
        extraData.setRoleCreateTime(System.currentTimeMillis() / 1000);
        extraData.setGuildId("GH10001");
        extraData.setGuildName("公会名称");
        extraData.setGuildLevel("100");
        extraData.setGuildLeader("公会会长名");

        extraData.setPower(123123);
        extraData.setProfessionid(123);
        extraData.setProfession("职业名称");
        extraData.setGender("性别");
        extraData.setProfessionroleid(123);
        extraData.setProfessionrolename("职业称号");
        extraData.setVip(9);
        extraData.setGuildroleid(123);
        extraData.setGuildrolename("帮派称号名称");
        GrAPI.getInstance().grSubmitExtendData(H5Activity.this, extraData);
    }

    @Override
    public void onBackPressed() {
        // The base class shows an exit confirmation dialog, and grExit is then called without
        // waiting for that dialog's answer.
        super.onBackPressed();
        GrAPI.getInstance().grExit(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GrAPI.getInstance().grExit(this);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GrAPI.getInstance().grOnStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GrAPI.getInstance().grOnPause();
        // webImpl is non-null here because onCreate always creates it before the activity can
        // pause.
        webImpl.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GrAPI.getInstance().grOnResume();
        webImpl.startMusic();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GrAPI.getInstance().grOnNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GrAPI.getInstance().grOnStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GrAPI.getInstance().grOnDestroy();
        unregisterReceiver(homeAndLockReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GrAPI.getInstance().grOnRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GrAPI.getInstance().grOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GrAPI.getInstance().grOnSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GrAPI.getInstance().grOnActivityResult(requestCode, resultCode, data, this);

    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate limits delivered actions to screen on, screen off
            // and user present.
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // 解锁时webview重新播放
                H5Activity.this.getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // 亮屏时不处理，等待解锁
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // 锁屏时关闭webview播放
                H5Activity.this.getWebview().onPause();
            }
        }
    };
}
