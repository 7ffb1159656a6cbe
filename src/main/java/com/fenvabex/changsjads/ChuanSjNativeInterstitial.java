/*
 * Loads and shows a native express interstitial ad from the ad SDK for the game's interstitial
 * interface. The constructor sizes a one-ad slot to the screen orientation and starts a load. An
 * ad counts as ready only after its render succeeds, and load errors or empty results hand off to
 * the inherited retry. showInterstitial displays the ready ad and at once requests the next one.
 * Dismissal reloads, notifies native code and refreshes an optional CDCalculator.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;

import java.util.List;

import wj.utils.WJUtils;

public class ChuanSjNativeInterstitial extends AbstractRetryableAd implements IGameInterstitial {

    private Activity mActivity;
    private TTAdNative mTTAdNative;
    private AdSlot adSlot;
    private TTNativeExpressAd mTTAd;
    private boolean isLoaded;
    private boolean isLoading;
    /**
     * Optional; set through setCDCalculator and told when an ad is dismissed.
     */
    private CDCalculator cdCalculator;

    public ChuanSjNativeInterstitial(Activity activity, String placeId) {
        this.mActivity = activity;

        // placeId is only validated; the slot uses ChanSJID.NATIVE_INTER_ID. An invalid id leaves
        // mTTAdNative null, which makes load and showInterstitial return at once.
        if (!Validator.idIsValid(placeId)) {
            LogUtils.D("NativeInterstitial ads id is empty.");
            return;
        }
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        // 根据横竖屏状态设置ads的尺寸
        boolean isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape keeps 375 by 250 dp; portrait swaps it to 250 by 375.
        int adWidth = 375;
        int adHeight = 250;
        if (isLandscape) {
            LogUtils.D("Activity is ORIENTATION_LANDSCAPE");
        } else {
            adWidth = 250;
            adHeight = 375;
        }

        //创建广告请求参数AdSlot
        adSlot = new AdSlot.Builder()
                .setCodeId(ChanSJID.NATIVE_INTER_ID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(adWidth, adHeight)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(adWidth, adHeight)
                .setAdCount(1) //请求广告数量为1条
                .build();
        //请求广告
        load();
    }


    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void load() {
        if (mTTAdNative == null) {
            return;
        }
        if (isLoading) {
            LogUtils.E("native inter loading");
            return;
        }
        isLoading = true;
        isLoaded = false;
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.E("load native inter error code = " + code + "errorMsg = " + message);

                isLoading = false;
                isLoaded = false;
                startRetry();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // An empty result clears isLoading and uses the retry timer; isLoaded is already
                // false from the start of load.
                if (ads == null || ads.size() == 0) {
                    isLoading = false;
                    startRetry();
                    return;
                }
                LogUtils.D("onNativeExpressAdLoad: ads not null");
                // isLoaded stays false until onRenderSuccess, so the ad cannot be shown before it
                // has rendered.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // If the load started by showInterstitial is still running, this call returns
                // early at the isLoading guard.
                load();
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_STOP, 0, "2");
                }
                if (cdCalculator != null) {
                    cdCalculator.refreshOnPlayFinish();
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "2");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_START, 0, "2");
                }

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Only isLoading is cleared; no retry is started here, so the next attempt comes
                // from a later load, doCacheCheck or showInterstitial call.
                isLoading = false;
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.D("onRenderSuccess");
                cancelRetry();
                isLoaded = true;
                isLoading = false;

            }
        });
        // The download listener is attached only to download-type ads, and its callbacks do
        // nothing.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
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
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
    }

    @Override
    public void doCacheCheck() {
        // Restarts loading when no retry task is pending or the retry limit is reached. A ready ad
        // loses its isLoaded flag until the replacement renders.
        if (!isRetryTaskRunning() || isReachMaxRetryTime()) {
            cancelRetry();
            load();
        }
    }

    @Override
    public void showInterstitial() {
        if (mTTAdNative == null) {
            return;
        }
        // A call while nothing is ready starts a load instead of showing, so a later call may
        // succeed.
        if (!isLoaded) {
            LogUtils.D("show error load data error");
            load();
            return;
        }

        if (mActivity.isFinishing()) {
            return;
        }

        // Throws IllegalStateException when called off the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("不能在子线程调用 TTInteractionAd.showInteractionAd");
        }
        mTTAd.showInteractionExpressAd(mActivity);
        // Loading right after showing resets isLoaded, so isInterstitialReady is false while this
        // ad is on screen and until the next one renders.
        load();
    }

    @Override
    public void destroyInterstitial() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    public void setCDCalculator(CDCalculator calculator) {
        this.cdCalculator = calculator;
    }

    @Override
    public boolean isInterstitialReady() {
        return isLoaded;
    }

    @Override
    protected void onExecute() {
        // Base class hook that just reloads; the isLoading guard in load drops the call while a
        // request is in flight.
        LogUtils.D("Native Inter reload..");
        load();
    }
}
