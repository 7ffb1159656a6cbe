/*
 * Loads and shows a full-screen video ad from the Bytedance SDK as the game's interstitial. It
 * reports show, click and close to the native layer only when GameUtils says the game is a Unity
 * game. The constructor builds a slot whose orientation follows the game_orientation metadata and
 * starts the first load. Each load clears isLoaded, and only the load callback sets it again
 * together with mVideoAd. Closing an ad triggers the next load and refreshes the shared cooldown.
 * Failures start the inherited retry, which reloads through onExecute.
 */
package com.fenvabex.changsjads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import wj.utils.WJUtils;

public class ChuanSJInteraction extends AbstractRetryableAd implements IGameInterstitial {

    private Activity mActivity;
    private AdSlot adSlot;
    private TTFullScreenVideoAd mVideoAd;
    /**
     * Read by isInterstitialReady and showInterstitial. It is true only between a successful load
     * and the start of the next load.
     */
    private boolean isLoaded = false;//广告是否加载完成，用于展示广告的控制
    private boolean isLoading = false;//是否正在加载广告
    private TTAdNative adNative; // 广告加载器
    private CDCalculator cdCalculator;

    public ChuanSJInteraction(Activity activity, String interactionID) {
        this.mActivity = activity;
        // On an invalid id, adNative stays null, so load never sends a request and
        // showInterstitial can never find a ready ad.
        if (!Validator.idIsValid(interactionID)) {
            LogUtils.D("TTFullScreenVideo ads id is empty.");
            return;
        }
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Orientation is VERTICAL only when the metadata value is exactly "portrait". Any other
        // value gives HORIZONTAL.
        adSlot = new AdSlot.Builder().setCodeId(ChanSJID.INTER_ID)
                .setSupportDeepLink(true).setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(MetaDataUtils.getValueCaseToString("game_orientation").equals("portrait") ?
                        TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL)
                .build();
        //自动加载
        load();
    }

    public void load() {
        if (adNative == null) {
            return;
        }
        if (isLoading) {
            LogUtils.D("ads  isLoading...");
            return;
        }
        // Clearing this first means showInterstitial will not show the previous ad while a
        // replacement is loading.
        isLoaded = false;
        isLoading = true;
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.E("load FullVideoAd ad error code = " + code + " msg = " + message);
                startRetry();
                isLoading = false;
                isLoaded = false;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                cancelRetry();
                isLoaded = true;
                isLoading = false;
                mVideoAd = ad;
                mVideoAd.setFullScreenVideoAdInteractionListener(
                        new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                LogUtils.I("onAdShow");
                                if (GameUtils.isUnityGame()) {
                                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_START, 0, "2");
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                LogUtils.I("onAdVideoBarClick");
                                if (GameUtils.isUnityGame()) {
                                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "2");
                                }
                            }

                            @Override
                            public void onAdClose() {
                                LogUtils.I("onAdClose");
                                // Reloads first, so isLoaded drops to false and another show
                                // cannot replay the ad that just closed.
                                load();
                                if (GameUtils.isUnityGame()) {
                                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_STOP, 0, "2");
                                }

                                AdsEventRecord.get().recordAdLastExposureTime("interstitial");
                                // Restarts the cooldown only after the ad is closed, not when it
                                // is shown.
                                if (cdCalculator != null) {
                                    cdCalculator.refreshOnPlayFinish();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                LogUtils.I("onVideoComplete");
                            }

                            @Override
                            public void onSkippedVideo() {
                                LogUtils.I("onSkippedVideo");

                            }
                        });
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtils.D("FullVideoAd video cached");
            }
        });
    }

    @Override
    public void doCacheCheck() {
        // Restarts loading when no retry is pending or the retry budget is spent. Otherwise the
        // scheduled retry is left to run.
        if (!isRetryTaskRunning() || isReachMaxRetryTime()) {
            cancelRetry();
            load();
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return isLoaded;
    }

    @Override
    public void showInterstitial() {
        // Unlike the rewarded video, this only starts a load and does not show the ad when it
        // arrives. The caller must ask again later.
        if (mVideoAd == null || !isLoaded) {
            load();
            LogUtils.E("mVideoAd is null");
            return;
        }
        mVideoAd.showFullScreenVideoAd(mActivity);
    }

    @Override
    public void destroyInterstitial() {
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        this.cdCalculator = cdCalculator;
    }

    @Override
    protected void onExecute() {
        LogUtils.D("Interaction reload..");
        load();
    }
}
