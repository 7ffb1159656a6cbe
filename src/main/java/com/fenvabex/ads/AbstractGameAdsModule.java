/*
 * Turns the game's numeric action messages into calls on per-ad-type hook methods that subclasses
 * override, and answers status queries with short strings. Before showing a banner, rewarded ad,
 * promote interstitial or feed list ad it checks the matching PurchaseRule flag, while the hide
 * actions pass through unchecked so an ad can still be removed after it is disabled. Base hooks do
 * nothing or report not ready, and the lifecycle callbacks are empty so a subclass overrides only
 * what it uses.
 */
package com.fenvabex.ads;

import android.content.Intent;

import com.fenvabex.iap.PurchaseRule;
import com.fenvabex.modules.IModule;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;

/**
 * 广告模块基类：把游戏的广告消息分派给各广告类型的方法，内购规则禁用的广告类型不再展示
 */
public abstract class AbstractGameAdsModule implements IModule {

    /**
     * 获取内购相关的规则
     */
    public PurchaseRule getRule() {
        return PurchaseRule.getInstance();
    }

    @Override
    public void onReceiveCppMessage(int action, String param) {
        switch (action) {
            case WJUtils._ACTION_VOID_SHOW_ADS:
                if (!getRule().isDisableBanner()) {
                    showBanner(param);
                }
                break;
            case WJUtils._ACTION_VOID_HIDE_ADS:
                hideBanner();
                break;
            // Action 42 is handled as an interstitial request; the disable checks for it live in
            // showInterstitial.
            case 42:
                showInterstitial(toType(param));
                break;
            case WJUtils.ACTION_VOID_ADCOLONY_PLAY_VIDEO:
                if (!getRule().isDisableRewardedAd()) {
                    showRewardedAd();
                }
                break;
            case WJUtils._ACTION_VOID_FENVABEX_CROSS_INTERSTITIAL:
                if (!getRule().isDisablePromoteInterstitial()) {
                    showPromoteInterstitial(toType(param));
                }
                break;
            case WJUtils._ACTION_VOID_SHOW_FEED_LIST_AD:
                if (!getRule().isDisableFeedListAd()) {
                    showFeedListAd(param);
                }
                break;
            case WJUtils._ACTION_VOID_HIDE_FEED_LIST_AD:
                hideFeedListAd();
                break;
            default:
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int action, String param) {
        switch (action) {
            case WJUtils._ACTION_RETSTR_ADS_VISIBLE:
            case WJUtils._ACTION_RETSTR_ADS_REALLY_VISIBLE:
                // Both visibility queries give the same "Y"/"N" answer from bannerIsShown().
                return bannerIsShown() ? "Y" : "N";
            case WJUtils._ACTION_RETSTR_GET_ADS_REAL_SIZE:
                return getBannerSize();
            case WJUtils._ACTION_RETSTR_INTERSTITIAL_READY:
                // Gives "1" only when the rule allows interstitials and the subclass reports one
                // ready; the promote interstitial plays no part in this answer.
                return !getRule().isDisableInterstitial() && isInterstitialReady() ? "1" : "0";
            case WJUtils.ACTION_RETSTR_ADCOLONY_IS_READY:
                return !getRule().isDisableRewardedAd() && isRewardedAdReady() ? "1" : "0";
            default:
                return null;
        }
    }

    /**
     * Trims and parses the parameter as an int, so " 2 " gives 2, while null or non-numeric text
     * such as "abc" gives -1.
     */
    private static int toType(String param) {
        try {
            return Integer.parseInt(param.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /* ------------------------ Inherit Methods ---------------------- */

    /**
     * 插屏：轮到推广插屏且推广插屏展示时不再展示变现插屏
     */
    protected void showInterstitial(int type) {
        // The promote interstitial is tried first; the monetized one is shown only if the promote
        // one is disabled or returns false, which the base version always does.
        if (!getRule().isDisablePromoteInterstitial() && showPromoteInterstitial(type)) {
            return;
        }
        if (!getRule().isDisableInterstitial()) {
            showMonetizeInterstitial(type);
        }
    }

    /**
     * @return 推广插屏是否已展示
     */
    protected boolean showPromoteInterstitial(int type) {
        // Returning true tells showInterstitial to skip the monetized interstitial.
        return false;
    }

    protected void showMonetizeInterstitial(int interType) {
    }

    protected boolean isInterstitialReady() {
        return false;
    }

    protected void showRewardedAd() {
    }

    protected boolean isRewardedAdReady() {
        return false;
    }

    protected void showBanner(String position) {
    }

    protected void hideBanner() {
    }

    protected boolean bannerIsShown() {
        return false;
    }

    protected String getBannerSize() {
        // Default size string used when a subclass has no banner.
        return "{0,0}";
    }

    protected void showFeedListAd(String position) {
        LogUtils.D("Feed list ad show: " + position);
    }

    protected void hideFeedListAd() {
        LogUtils.D("Feed list ad hide.");
    }

    @Override
    public void onApplicationCreate() {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onTerminate() {
    }
}
