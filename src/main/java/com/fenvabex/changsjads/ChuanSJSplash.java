/*
 * Loads one splash ad through TTAdSdk with this object as the load listener, adds the returned
 * view to the given container, and reports to the step listener: skip or countdown end removes the
 * view and calls notifyNext, while a load error or timeout calls notifyError without adding
 * anything.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fenvabex.ads.AbstractGameSplash;
import com.fenvabex.utils.LogUtils;

/**
 * 穿山甲开屏广告源：在给定容器中展示，结束（跳过或倒计时结束）后进入下一步，加载失败或超时则报错
 */
public class ChuanSJSplash extends AbstractGameSplash implements TTAdNative.SplashAdListener {
    /**
     * Load timeout in milliseconds passed to loadSplashAd.
     */
    private static final int LOAD_TIMEOUT = 3000;

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private View mSplashView;

    public ChuanSJSplash(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    @Override
    public void showSplash() {
        // The accepted image size is a portrait 1080 by 1920 pixel frame.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChanSJID.SPLASH_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdSdk.getAdManager().createAdNative(mActivity).loadSplashAd(adSlot, this, LOAD_TIMEOUT);
    }

    @Override
    public void destroySplash() {
        // The null check lets destroySplash be called more than once; after the first call the
        // view is gone and the field is cleared.
        if (mSplashView != null) {
            mContainer.removeView(mSplashView);
            mSplashView = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.E("load splash error code = " + code + " msg = " + message);
        notifyError();
    }

    @Override
    public void onTimeout() {
        LogUtils.E("load splash timeout");
        notifyError();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.D("splash clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.D("splash show");
            }

            @Override
            public void onAdSkip() {
                // The view is removed before moving on so the next step does not start with the ad
                // still on screen.
                destroySplash();
                notifyNext();
            }

            @Override
            public void onAdTimeOver() {
                destroySplash();
                notifyNext();
            }
        });
        mSplashView = ad.getSplashView();
        mContainer.addView(mSplashView);
    }
}
