package com.solsavio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 针对Activity的回调<br/>
 */
public interface GRActivityCallback {
    /**
     * 横竖屏切换的回调
     *
     * @param newConfig
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 回调到保存状态
     * @param outState
     */

    void onSaveInstanceState(Bundle outState);

    /**
     * 创建回调
     *
     * @param savedInstanceState
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 开始回调
     */
    void onStart();

    /**
     * 暂停回调
     */
    void onPause();

    /**
     * 重新打开回调
     */
    void onResume();

    /**
     * onNewIntent
     *
     * @param intent
     */
    void onNewIntent(Intent intent);

    /**
     * 停止回调
     */
    void onStop();

    /**
     * 销毁回调
     */
    void onDestroy();

    /**
     * 重新启动
     */
    void onRestart();

    /**
     * 返回键退出
     */
    void onBackPressed();

    /**
     * 请求权限结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 当startActivityForResult()启动的Activity结束后，会回调该方法
     *
     * @param requestCode 当startActivityForResult()中，requestCode >= 0时才会回调此方法
     * @param resultCode  返回码{@link android.app.Activity#RESULT_OK},{@link android.app.Activity#RESULT_CANCELED}等
     * @param intent      返回结果
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);


}
