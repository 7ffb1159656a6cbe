/*
 * Shows a banner express ad from the Bytedance SDK inside a container view that is added to the
 * shared SDK view frame. A load asks for one ad, destroys any previous one, binds listeners and
 * renders it. Only onRenderSuccess marks the banner loaded, and it puts the rendered view into the
 * container. needShow records whether the game wants the banner visible, so a banner that finishes
 * rendering while hidden stays hidden. Load and render failures start the inherited retry. A click
 * (when enabled) or a dislike selection removes the ad and loads a replacement.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;

import java.util.List;
import java.util.Locale;

import wj.utils.WJUtils;

public class ChuanSJBanner extends AbstractRetryableAd implements
        TTAdNative.NativeExpressAdListener, IGameBanner {
    /**
     * In seconds. It is only a field default, because the constructor always overwrites
     * mRefreshTime with its argument.
     */
    private static final long REFRESH_TIME = 20; // 广告刷新时间
    private Activity mActivity;
    private RelativeLayout bannerContainer;
    /**
     * Set by showBanner and cleared by hideBanner. onRenderSuccess reads it to decide whether a
     * newly rendered ad becomes visible.
     */
    private boolean needShow; // 控制 Banner 是否展示
    /**
     * True only after a successful render, not after the SDK load callback. isLoading likewise
     * stays true until render success or failure.
     */
    private boolean isLoaded;
    private boolean isLoading;

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private AdSlot adSlot;
    private CDCalculator cdCalculator;

    /**
     * 设置广告刷新时间
     */
    private long mRefreshTime = REFRESH_TIME;
    /**
     * Defaults to false, so a click leaves the current ad in place unless
     * setIsEnableBannerClickRefresh turns this on.
     */
    private boolean isEnableBannerClickRefresh;//广告点击之后是否允许刷新

    public ChuanSJBanner(Activity act, String bannerID, long refreshTime) {
        mActivity = act;
        // Stored before the id check, so the refresh time is kept even when the banner is never
        // created.
        mRefreshTime = refreshTime;
        if (!Validator.idIsValid(bannerID)) {
            LogUtils.D("Banner ads id is empty.");
            return;
        }
        // With an invalid id none of this runs. mTTAdNative then stays null, and the mTTAdNative
        // checks in load, showBanner and hideBanner turn those calls into no-ops.
        bannerContainer = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_insert_ad_layout, null, false);
        bannerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adSlot = new AdSlot.Builder()
                .setCodeId(ChanSJID.BANNER_ID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(320, 50)
                .setImageAcceptedSize(ScreenUtils.getScreenMetrics().x, 175)
                .setAdCount(1)
                .build();

        // Starts hidden inside the SDK view frame and becomes visible only through showBanner or a
        // render that happens while needShow is set.
        bannerContainer.setVisibility(View.GONE);
        AdsUtils.getSDKViewFrame().addView(bannerContainer);
        load();
    }

    public void load() {
        if (mTTAdNative == null) {
            return;
        }
        LogUtils.D("load banner");
        if (isLoading) {
            LogUtils.D("is loading.");
            return;
        }
        isLoading = true;
        mTTAdNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.E("load banner error code=" + code + " errorMsg = " + message);
        isLoading = false;
        isLoaded = false;
        startRetry();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty result clears isLoading but leaves isLoaded alone, so any banner already
        // showing stays in place while the retry runs.
        if (ads == null || ads.size() == 0) {
            LogUtils.E("banner data is null or empty");
            isLoading = false;
            startRetry();
            return;
        }
        // Releases the previous ad before the new one replaces it, so only one express ad is held
        // at a time.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        mTTAd = ads.get(0);
        // The cast applies to mRefreshTime before the multiply. For example, 20 seconds becomes 20
        // * 1000 = 20000 milliseconds for the SDK carousel interval.
        mTTAd.setSlideIntervalTime((int) mRefreshTime * 1000);
        bindAdListener(mTTAd);
        mTTAd.render();
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.D("onAdClicked");
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "1");//点击
                }
                //点击后刷新广告
                if (isEnableBannerClickRefresh) {
                    // Hides the container while the replacement loads. needShow is left as it was,
                    // so onRenderSuccess shows the new ad again if the game still wants it.
                    bannerContainer.setVisibility(View.GONE);
                    load();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.D("onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.D("onRenderFail");
                isLoading=false;
                isLoaded= false;
                startRetry();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.D("onRenderSuccess:渲染成功");
                isLoaded = true;
                isLoading = false;
                // The view is attached whatever the value of needShow, so a later showBanner only
                // has to change visibility.
                if (needShow) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
                // Clears the previous rendered view so the container always holds exactly the
                // latest ad.
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
                cancelRetry();
            }
        });

        // The only call passes false, so the SDK's own dislike dialog is used and the custom
        // DislikeDialog path is not taken here.
        bindDislike(ad, false);

        // Ads that do not download an app return here. Only download-type ads get the progress
        // listener below.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) { //广告类型为下载
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtils.D("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.D("下载中，点击暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.D("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.D("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtils.D("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtils.D("点击安装");
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            // 使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words there is nothing to list, so no custom dialog is attached.
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeDialog dialog = new DislikeDialog(mActivity, words);
            dialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    LogUtils.D("点击 " + filterWord.getName());
                    // Same reset as the SDK-dialog path below. Both flags are cleared so that load
                    // is not blocked by a stale isLoading.
                    bannerContainer.removeAllViews();
                    hideBanner();
                    isLoaded = false;
                    isLoading = false;
                    load();
                }
            });
            ad.setDislikeDialog(dialog);
            return;
        }

        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                LogUtils.I("点击" + value);
                bannerContainer.removeAllViews();
                // hideBanner clears needShow, so the replacement loads hidden until the game calls
                // showBanner again.
                hideBanner();
                isLoaded = false;
                isLoading = false;
                load();
                if (cdCalculator != null) {
                    // The close restarts the shared cooldown and records the exposure time, in the
                    // same way an interstitial close does.
                    cdCalculator.refreshOnPlayFinish();
                }

                AdsEventRecord.get().recordAdLastExposureTime("banner");
            }

            @Override
            public void onCancel() {
                LogUtils.I("点击取消");
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    public void setIsEnableBannerClickRefresh(boolean isSupport) {
        isEnableBannerClickRefresh = isSupport;
    }

    @Override
    public void showBanner(String position) {
        LogUtils.D("banner show ==== + perm=" + position);
        // If the banner is not loaded, this only starts a load and does not set needShow. The
        // banner appears once rendered only if an earlier showBanner left needShow set.
        if (isLoaded) {
            if (mTTAdNative != null) {
                needShow = true;
                // Aligns the container to the top or bottom according to the position string
                // before it becomes visible.
                AdsUtils.changeBannerTopOrBottomAlign(position, bannerContainer);
                bannerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            load();
        }
    }

    @Override
    public void hideBanner() {
        needShow = false;
        if (mTTAdNative != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyBanner() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    public boolean isBannerShown() {
        // View.isShown also requires every ancestor to be visible, so a hidden SDK frame makes
        // this false even while the container is VISIBLE.
        return isLoaded && bannerContainer.isShown();
    }

    @Override
    public boolean isBannerReady() {
        return isLoaded;
    }

    @Override
    public String getBannerSize() {
        // Reports the container's current laid-out size, for example "{320,50}". It reads "{0,0}"
        // before the first layout pass.
        return String.format(Locale.CHINA, "{%d,%d}",
                bannerContainer.getWidth(), bannerContainer.getHeight());
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        this.cdCalculator = cdCalculator;
    }

    @Override
    protected void onExecute() {
        LogUtils.D("Banner reload..");
        load();
    }
}
