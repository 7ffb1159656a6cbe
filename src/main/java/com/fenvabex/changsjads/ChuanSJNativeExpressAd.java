/*
 * Manages a single feed (native express) ad that sits in a white FrameLayout on the SDK view
 * frame, placed where the game asks. load requests up to three ads, keeps the first, destroys the
 * previous one and renders it. onRenderSuccess puts the rendered view into the container and marks
 * it loaded. The game's first showFeedListAd call passes a position string that rebuilds the
 * AdSlot at the requested size and reloads, and that render makes the container visible; later
 * calls show an already loaded ad directly. Hiding or disliking empties the container and starts
 * the next load, while errors fall back to the inherited retry.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.fenvabex.ads.IGameFeedListAd;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;

import java.util.List;

import wj.utils.WJUtils;

public class ChuanSJNativeExpressAd extends AbstractRetryableAd implements IGameFeedListAd {
    private Activity activity;
    private AdSlot adSlot;
    private TTAdNative mTTAdNative;
    private FrameLayout feedListContainer;
    private TTNativeExpressAd mTTAd;
    private boolean isLoading;
    private boolean isLoaded;
    /**
     * True while the container is visible. Showing sets it, hide and dislike clear it, and
     * hideFeedListAd acts only when it is set.
     */
    private boolean isShow;
    /**
     * Set by the first setParam so that the next successful render shows the container itself;
     * cleared once that happens.
     */
    private boolean isFirstShowAds;
    private ViewGroup mViewGroup;
    /**
     * Start as 640 by 320 for the initial slot. setParam overwrites them with pixel values used
     * for the container's layout.
     */
    private int width = 640;
    private int height = 320;
    /**
     * Pixel position of the ad's centre, measured from the screen's left and bottom edges, as
     * computed in setParam.
     */
    private int left;
    private int bottom;
    /**
     * Becomes false after the first non-empty setParam; showFeedListAd shows directly only once it
     * is false.
     */
    private boolean isFirst = true;

    public ChuanSJNativeExpressAd(Activity activity, String placeId) {
        this.activity = activity;
        // The frame is fetched before the id check, but the container is created and added to it
        // only for a valid id.
        mViewGroup = AdsUtils.getSDKViewFrame();
        if (!Validator.idIsValid(placeId)) {
            LogUtils.D("FeedList ads id is empty.");
            return;
        }
        feedListContainer = new FrameLayout(activity);
        feedListContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Hidden until a show; the white background fills any space around the rendered ad.
        feedListContainer.setVisibility(View.GONE);
        feedListContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));

        mViewGroup.addView(feedListContainer);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        setAdSlot(width, height);
        load();
    }

    /**
     * Sizes are in dp for the express view, while the image size stays fixed at 640 by 320. Three
     * ads are requested, but only the first returned is used.
     */
    private void setAdSlot(int expressViewWidth, int expressViewHeight) {
        adSlot = new AdSlot.Builder()
                .setCodeId(ChanSJID.FEED_ADS)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(3)
                .build();
    }

    public void load() {
        if (mTTAdNative == null) {
            return;
        }
        if (isLoading) {
            LogUtils.D("Feed ads is loading!!");
            return;
        }
        isLoading = true;
        isLoaded = false;
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                isLoaded = false;
                isLoading = false;
                startRetry();
                LogUtils.D("Feed Ads load fail,code: " + code + ",message:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result reloads at once rather than through the retry timer.
                if (ads == null || ads.isEmpty()) {
                    LogUtils.D("on FeedAdLoaded: ad is null!");
                    isLoading = false;
                    isLoaded = false;
                    load();
                    return;
                }
                LogUtils.D("onNativeExpressAdLoad");
                // The previously held ad is destroyed before it is replaced, so only one SDK ad is
                // held.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // isLoading stays true until render succeeds or fails, so further load calls are
                // blocked until then.
                mTTAd.render();

            }
        });
    }

    /**
     * Expects four fields separated by "|||": left and bottom as fractions of the screen size,
     * then width and height in pixels. For example, "0.5|||0.1|||600|||300" on a 1080 by 1920
     * screen gives left 540, bottom 192, width 600 and height 300. Fewer than four fields, or
     * non-numeric text, throws.
     */
    public void setParam(String param) {
        if (!TextUtils.isEmpty(param)) {
            String[] split = param.split("\\|\\|\\|");
            double leftPercent = Double.valueOf(split[0]);
            double screenWidth = getScreenSize().x;
            left = (int) (leftPercent * screenWidth);
            double bottomPercent = Double.valueOf(split[1]);
            double screenHeight = getScreenSize().y;
            bottom = (int) (bottomPercent * screenHeight);
            width = (int) Double.parseDouble(split[2]);
            height = (int) Double.parseDouble(split[3]);

            // Only the first call rebuilds the slot at the requested size (converted to dp) and
            // reloads; later calls only update the position. If a load is already running, load
            // returns early and that pending render is the one shown.
            if (isFirst) {
                isFirst = false;
                LogUtils.D("setting AdSlot to this");
                setAdSlot(px2dip(width), px2dip(height));
                isFirstShowAds = true;
                load();
            }
        }
    }

    /**
     * Divides by the display density and adds 0.5 so the cast rounds to the nearest value; at
     * density 3.0, 600 px becomes 200 dp.
     */
    public int px2dip(float pxValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Inverse of px2dip with the same rounding; 200 dp at density 3.0 gives 600 px.
     */
    public int dip2px(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Aligns the container to the parent's bottom and offsets it by half its size, so that (left,
     * bottom) is its centre. With the setParam example, the margins are 240 on the left and 42 at
     * the bottom.
     */
    public void changeLayoutPosition() {
        LogUtils.D("changeLayoutPosition:   left:" + left + "bottom:" + bottom + "width:" + width + "height:" + height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedListContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(left - width / 2, 0, 0, bottom - height / 2);
        feedListContainer.setLayoutParams(layoutParams);
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.D("onAdClicked()");
                // A click goes to native code only in a Unity game; otherwise it is just logged.
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "6");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.D("onAdShow()");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.D("onRenderFail(),message:" + msg + ",code:" + code);
                // Clears the in-progress flag so the load run by the retry is not blocked.
                isLoading = false;
                isLoaded = false;
                startRetry();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

                cancelRetry();
                isLoaded = true;
                isLoading = false;
                LogUtils.D("Feed Ads onRenderSuccess......v:" + width + "v1:" + height);
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Replacing the container's child keeps only the newest rendered ad in it.
                feedListContainer.removeAllViews();
                feedListContainer.addView(view);
                // Only the first render after the first setParam shows the container. Other
                // renders wait in the hidden container for showFeedListAd.
                if (isFirstShowAds) {
                    isShow = true;
                    changeLayoutPosition();
                    feedListContainer.setVisibility(View.VISIBLE);
                    if (GameUtils.isUnityGame()) {
                        WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_FEEDLIST_SHOW, 0, "6");
                    }
                    isFirstShowAds = false;
                }

            }
        });

        // Passes false, so the SDK's dislike callback is installed rather than a DislikeDialog.
        bindDislike(ad, false);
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

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle, no dialog is set when the ad offers no filter words, and picking a
        // word only empties the container.
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    feedListContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Choosing a dislike reason resets all three flags, tells native code the feed is
                // hidden and records an exposure time under the "interstitial" key. It then
                // empties and hides the container and loads a replacement.
                isLoaded = false;
                isLoading = false;
                isShow = false;
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_FEEDLIST_HIDE, 0, "6");
                }
                AdsEventRecord.get().recordAdLastExposureTime("interstitial");

                feedListContainer.removeAllViews();
                feedListContainer.setVisibility(View.GONE);
                load();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    public boolean isLoaded() {

        return isLoaded;
    }

    public boolean isShow() {

        return isShow;
    }

    public Point getScreenSize() {
        return ScreenUtils.getScreenMetrics();
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimension.
     */
    public int getStatusBarHeight(Activity activity) {
        int identifier = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = 0;
        if (identifier > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(identifier);
        }
        return statusBarHeight;
    }

    @Override
    public void showFeedListAd(String param) {
        // Does nothing when the id was invalid, since neither an SDK instance nor a container
        // exists then.
        if (mTTAdNative == null) {
            return;
        }
        setParam(param);
        // On the first call, setParam has just left isLoaded false (reset by load, or still false
        // from a load in flight), so display waits for onRenderSuccess. Later calls show an ad
        // already rendered into the container.
        if (isLoaded && !isFirst) {
            isShow = true;
            changeLayoutPosition();
            feedListContainer.setVisibility(View.VISIBLE);
            if (GameUtils.isUnityGame()) {
                WJUtils.sendMessageToCpp(7002, 0, "");
            }
        }
    }

    @Override
    public void hideFeedListAd() {
        // A hide while nothing is showing is ignored, so repeated hides do not start extra loads.
        if (isShow) {
            isShow = false;
            feedListContainer.removeAllViews();
            feedListContainer.setVisibility(View.GONE);
            if (GameUtils.isUnityGame()) {
                WJUtils.sendMessageToCpp(7003, 0, "");
            }
            // 隐藏之后需重新加载广告,用于显示
            load();
        } else {
            LogUtils.D("Feed Ads is dismiss");
        }
    }

    @Override
    public void destroyFeedListAd() {
        // Releases the current ad only; the container stays attached to the view frame.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    protected void onExecute() {
        LogUtils.D("FeedList reload..");
        load();
    }
}
