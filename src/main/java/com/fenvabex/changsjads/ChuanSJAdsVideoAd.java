/*
 * Loads and shows a rewarded video ad through the Bytedance open ad SDK, and reports its show,
 * click, close and verified-reward events to the native game layer. The constructor builds the ad
 * slot and starts the first load. Load results arrive through the listener callbacks in this
 * class, which update the isLoading and isLoaded flags that load, showRewardedAd and
 * isRewardedAdReady read. A failed load starts the inherited retry, and onExecute and doCacheCheck
 * reload later. If a show is requested before an ad is ready, the showWhenLoaded flag makes the
 * next successful load show it at once.
 */
package com.fenvabex.changsjads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;

import wj.utils.WJUtils;

public class ChuanSJAdsVideoAd extends AbstractRetryableAd implements
        TTAdNative.RewardVideoAdListener, IGameRewardedAd {
    private Activity activity;
    private AdSlot adSlot;
    /**
     * Set only after a non-null ad arrives and cleared on close or error. While true,
     * rewardVideoAd is non-null, which is what showRewardedAd relies on.
     */
    private boolean isLoaded; // 是否加载完成
    private boolean isLoading; // 是否正在加载
    /**
     * Set by loadAndShow and cleared once onRewardVideoAdLoad has shown the ad. It stays set if
     * the load fails or returns null, so a later successful load still shows.
     */
    private boolean showWhenLoaded;
    private TTAdNative ttAdNative;
    private TTRewardVideoAd rewardVideoAd;

    public ChuanSJAdsVideoAd(Activity act, String videoId) {
        activity = act;
        // If the id is rejected, ttAdNative stays null. Every later load and show call then
        // returns at once, so the object is inert.
        if (!Validator.idIsValid(videoId)) {
            LogUtils.D("Video ads id is empty.");
            return;
        }
        ChanSJAds.requestPermissionByTT(activity);
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The slot requests one reward unit per completed video, and the same slot is reused for
        // every reload.
        adSlot = new AdSlot.Builder().setCodeId(ChanSJID.VIDEO_ID).setSupportDeepLink(true)
                .setRewardName("激励视频奖励").setRewardAmount(1).setUserID("")
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1920, 1080).build();
        load();
    }

    public void load() {
        if (ttAdNative == null) {
            return;
        }
        // Stops duplicate SDK requests. If loadAndShow arrives during an in-flight load, its flag
        // is still set, so that pending load will show the ad.
        if (isLoading) {
            LogUtils.D("is loading.");
            return;
        }
        isLoading = true;
        ttAdNative.loadRewardVideoAd(adSlot, this);
    }

    private void loadAndShow() {
        showWhenLoaded = true;
        load();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.E("load rewarded video error " + code + " > " + message);
        isLoaded = false;
        isLoading = false;
        startRetry();
    }

    /**
     * isLoaded is not changed here. It is set only in onRewardVideoAdLoad, which holds the ad
     * object.
     */
    @Override
    public void onRewardVideoCached() {
        isLoading = false;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        LogUtils.D("video loaded.");
        // Called even when the ad is null, so a null result ends the retry cycle without marking
        // the ad loaded.
        cancelRetry();
        isLoading = false;
        if (ad == null) {
            LogUtils.E("ttInteraction ad is null. ");
            return;
        }
        isLoaded = true;
        rewardVideoAd = ad;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtils.D("video onShow.");
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START, 0, "3");
            }

            @Override
            public void onAdVideoBarClick() {
                // 点击 -> 打开广告页面或者应用商店
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "3");
            }

            @Override
            public void onAdClose() {
                // Marks the shown ad as used and reloads straight away, so the next showRewardedAd
                // finds a fresh ad instead of replaying this one.
                isLoaded = false;
                load();
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP, 0, "3");
            }

            @Override
            public void onVideoComplete() {
                LogUtils.D("onVideoComplete");
            }

            @Override
            public void onVideoError() {
                LogUtils.E("video error. ");
                startRetry();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // 激励奖励已验证（验证未通过时不发放奖励）
                LogUtils.D("onRewardVerify");
                // The game is told to grant the reward only when the SDK reports verification
                // passed. Closing or skipping alone sends no reward message.
                if (rewardVerify) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_REWARD, 0, "3");
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });

        // Covers the case where showRewardedAd ran while no ad was loaded: the user's request is
        // honoured as soon as this load finishes.
        if (showWhenLoaded) {
            ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_video");
            showWhenLoaded = false;
        }
    }

    @Override
    public void doCacheCheck() {
        // Forces a fresh load when no retry is scheduled or the retry limit is used up.
        // cancelRetry first resets the retry state so a later failure can start counting again.
        if(!isRetryTaskRunning() || isReachMaxRetryTime()) {
            cancelRetry();
            load();
        }
    }

    @Override
    public void showRewardedAd() {
        if (ttAdNative == null) {
            return;
        }
        if (isLoaded) {
            rewardVideoAd.showRewardVideoAd(activity,
                    TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_video");
        } else {
            // The ad shows automatically once loaded. The toast only tells the user whether that
            // can happen, based on the current network state.
            loadAndShow();
            if (DeviceUtils.isNetworkConnected()) {
                ToastUtils.show("正在获取...");
            } else {
                ToastUtils.show("网络错误，请连接网络后重试。");
            }
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return isLoaded;
    }

    @Override
    public void destroyRewardedAd() {

    }

    @Override
    protected void onExecute() {
        LogUtils.D("video reload..");
        // Goes through load, so a retry that fires during an active request is dropped by the
        // isLoading guard.
        load();
    }
}
