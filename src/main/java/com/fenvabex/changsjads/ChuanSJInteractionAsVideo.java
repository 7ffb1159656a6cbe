/*
 * Wraps a full-screen video ad from the ad SDK behind the game's rewarded-ad interface. The
 * constructor builds one AdSlot and starts loading. load keeps isLoading and isLoaded in step with
 * the SDK callbacks, starting the inherited retry on error and cancelling it on success.
 * showRewardedAd displays only a loaded ad, and closing that ad starts the next load, so one ad is
 * held at a time. Show, click and close events go to native code through WJUtils.sendMessageToCpp.
 */
package com.fenvabex.changsjads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import wj.utils.WJUtils;

public class ChuanSJInteractionAsVideo extends AbstractRetryableAd implements IGameRewardedAd {
    private TTAdNative adNative;
    private TTFullScreenVideoAd mVideoAd;
    private AdSlot adSlot;
    /**
     * Set only in onFullScreenVideoAdLoad and cleared by every load call, so it stays true from
     * load success through display until onAdClose reloads.
     */
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private Activity mActivity;

    public ChuanSJInteractionAsVideo(Activity activity, String placeId) {
        this.mActivity = activity;

        // placeId is only checked here; the slot code comes from ChanSJID.INTER_ID. A failed check
        // leaves adNative null, which makes load and the reload in showRewardedAd do nothing.
        if (!Validator.idIsValid(placeId)) {
            LogUtils.D("TTFullScreenVideo ads id is empty.");
            return;
        }

        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // A game_orientation value of "portrait" selects a vertical slot; any other string selects
        // horizontal.
        String orientation = MetaDataUtils.getValueCaseToString("game_orientation");
        adSlot = new AdSlot.Builder()
                .setCodeId(ChanSJID.INTER_ID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation.equals("portrait") ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL)
                .build();
        load();
    }

    public void load() {
        if (adNative == null) {
            return;
        }
        // Blocks overlapping requests; the flag is cleared only by the SDK's error or load
        // callback.
        if (isLoading) {
            LogUtils.D("ads  isLoading...");
            return;
        }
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
                mVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtils.I("onAdShow");
                        // The reward callback is sent together with video start as soon as the ad
                        // shows. onVideoComplete and onSkippedVideo only log.
                        WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START, 0, "3");
                        WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_REWARD, 0, "3");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.I("onAdVideoBarClick");
                        WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "3");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.I("onAdClose");
                        // Reloading here resets isLoaded, so isRewardedAdReady reports false until
                        // the next ad arrives.
                        load();
                        WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP, 0, "3");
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
    protected void onExecute() {
        LogUtils.D("Interaction reload..");
        load();
    }

    @Override
    public void doCacheCheck() {
        // Restarts loading when no retry task is pending or the retry limit is reached. If an ad
        // is already loaded, load clears isLoaded and fetches a replacement.
        if (!isRetryTaskRunning() || isReachMaxRetryTime()) {
            cancelRetry();
            load();
        }
    }

    @Override
    public void showRewardedAd() {
        // Both checks are needed because mVideoAd still holds the old ad after a later load call
        // has reset isLoaded.
        if (mVideoAd != null && isLoaded) {
            mVideoAd.showFullScreenVideoAd(mActivity);
        } else {
            load();
            LogUtils.E("mVideoAd is null");
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return isLoaded;
    }

    @Override
    public void destroyRewardedAd() {

    }
}
