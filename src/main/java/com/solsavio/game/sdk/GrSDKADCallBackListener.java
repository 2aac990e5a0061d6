/*
 * Callback interface for advertising results. Each ad kind reports one int result, rewarded video
 * also reports verification with an amount and a name, and template ads return rendered or loaded
 * views.
 */
package com.solsavio.game.sdk;

import android.view.View;

import java.util.List;

public interface GrSDKADCallBackListener {

    //开屏广告
    public void onSplashADResult(int result);

    //横幅广告
    public void onBannerADResult(int result);

    //视频激励
    public void onRewardVideoADResult(int result);
    //激励验证
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    //视频全屏
    public void onFullVideoADResult(int result);

    //插屏广告
    public void onInteractionADResult(int result);

    //信息流广告
    public void onNativeExpressADResult(int result);

    //模板信息流广告
    public void onExpressDrawFeedADResult(int result);

    //广告渲染成功
    public void onExpressRenderSuccess(View view, float width, float height);

    public void onExpressonSelected(View view, String ss);

    //模板信息流广告
    public void onNativeExpressAdLoad(List<View> list);
}
