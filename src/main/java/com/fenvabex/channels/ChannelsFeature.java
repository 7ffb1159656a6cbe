/*
 * Holds the feature switches chosen for a channel, together with the current language and two
 * notch-screen properties. Each field has one getter and one setter that read or assign it
 * directly, with no validation and no link between fields. A new instance has every boolean false,
 * and its two String fields stay null until they are set. Nothing here reads Channels, so whoever
 * fills the object decides every value. The class has no synchronization, so sharing one instance
 * across threads needs outside coordination.
 */
package com.fenvabex.channels;

public class ChannelsFeature {

    /**
     * 是否启用商店
     */
    private boolean enableStore;

    /**
     * 是否启用离线商店
     */
    private boolean enableStoreOnOffline;

    /**
     * 购买后是否去除广告
     */
    private boolean enableRemoveAdsAfterPurchase;

    /**
     * 是否启用点赞功能
     */
    private boolean enableLikeUsItem;

    /**
     * 是否启用信息按钮
     */
    private boolean enableInfoButton;

    /**
     * 是否启用"联系我们"
     */
    private boolean enableContactUsItem;

    /**
     * 是否启用评价功能
     */
    private boolean enableRateUsItem;

    /**
     * 是否启用兑换码功能
     */
    private boolean enableRedeemCodeItem;

    /**
     * 是否显示看书按钮
     */
    private boolean enableCandyReadBookButton;


    /**
     * 是否启用商店激励视频
     */
    private boolean enableItemRewardedAd;

    /**
     * 是否启用场景激励视频
     */
    private boolean enableSceneRewardedAd;

    /**
     * 是否启用更多游戏功能
     */
    private boolean enableMoreGameFeature;

    /**
     * 是否启用 "父母专用" 功能
     */
    private boolean enableForParentFeature;

    /**
     * 游戏当前语言
     */
    private String currentLanguage;

    /**
     * 是否启用签名校验功能
     */
    private boolean enableSignatureVerifyFeature;

    /**
     * 是否为刘海屏
     */
    private boolean isNotchScreen;


    /**
     * 刘海屏宽度
     */
    private String notchWidth;

    /**
     * Returns false until setEnableStore(true) is called, because the field keeps Java's default
     * boolean value.
     */
    public boolean isEnableStore() {
        return enableStore;
    }

    public void setEnableStore(boolean enableStore) {
        this.enableStore = enableStore;
    }

    /**
     * This flag is read independently of isEnableStore. The class does not require the store
     * switch to be on for this one to report true.
     */
    public boolean isEnableStoreOnOffline() {
        return enableStoreOnOffline;
    }

    public void setEnableStoreOnOffline(boolean enableStoreOnOffline) {
        this.enableStoreOnOffline = enableStoreOnOffline;
    }

    /**
     * This is only a stored flag. It neither calls IAPState.removeAds nor checks
     * IAPState.isRemoved.
     */
    public boolean isEnableRemoveAdsAfterPurchase() {
        return enableRemoveAdsAfterPurchase;
    }

    public void setEnableRemoveAdsAfterPurchase(boolean enableRemoveAdsAfterPurchase) {
        this.enableRemoveAdsAfterPurchase = enableRemoveAdsAfterPurchase;
    }

    public boolean isEnableInfoButton() {
        return enableInfoButton;
    }

    public void setEnableInfoButton(boolean enableInfoButton) {
        this.enableInfoButton = enableInfoButton;
    }

    public boolean isEnableLikeUsItem() {
        return enableLikeUsItem;
    }

    public void setEnableLikeUsItem(boolean enableLikeUsItem) {
        this.enableLikeUsItem = enableLikeUsItem;
    }

    public boolean isEnableContactUsItem() {
        return enableContactUsItem;
    }

    public void setEnableContactUsItem(boolean enableContactUsItem) {
        this.enableContactUsItem = enableContactUsItem;
    }

    public boolean isEnableRateUsItem() {
        return enableRateUsItem;
    }

    public void setEnableRateUsItem(boolean enableRateUsItem) {
        this.enableRateUsItem = enableRateUsItem;
    }

    public boolean isEnableRedeemCodeItem() {
        return enableRedeemCodeItem;
    }

    public void setEnableRedeemCodeItem(boolean enableRedeemCodeItem) {
        this.enableRedeemCodeItem = enableRedeemCodeItem;
    }

    public boolean isEnableCandyReadBookButton() {
        return enableCandyReadBookButton;
    }

    public void setEnableCandyReadBookButton(boolean enableCandyReadBookButton) {
        this.enableCandyReadBookButton = enableCandyReadBookButton;
    }

    public boolean isEnableItemRewardedAd() {
        return enableItemRewardedAd;
    }

    public void setEnableItemRewardedAd(boolean enableItemRewardedAd) {
        this.enableItemRewardedAd = enableItemRewardedAd;
    }

    public boolean isEnableSceneRewardedAd() {
        return enableSceneRewardedAd;
    }

    public void setEnableSceneRewardedAd(boolean enableSceneRewardedAd) {
        this.enableSceneRewardedAd = enableSceneRewardedAd;
    }

    public boolean isEnableMoreGameFeature() {
        return enableMoreGameFeature;
    }

    public void setEnableMoreGameFeature(boolean enableMoreGameFeature) {
        this.enableMoreGameFeature = enableMoreGameFeature;
    }

    public boolean isEnableForParentFeature() {
        return enableForParentFeature;
    }

    public void setEnableForParentFeature(boolean enableForParentFeature) {
        this.enableForParentFeature = enableForParentFeature;
    }

    public boolean isEnableSignatureVerifyFeature() {
        return enableSignatureVerifyFeature;
    }

    public void setEnableSignatureVerifyFeature(boolean enableSignatureVerifyFeature) {
        this.enableSignatureVerifyFeature = enableSignatureVerifyFeature;
    }

    /**
     * Returns null if setCurrentLanguage was never called, so callers must handle that case.
     */
    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * Stores the reference exactly as given, so null and an empty string are both accepted.
     */
    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    /**
     * The doubled "Is" prefix comes from the field name isNotchScreen. Renaming either one changes
     * the public accessor that callers depend on.
     */
    public boolean isIsNotchScreen() {
        return isNotchScreen;
    }

    public void setIsNotchScreen(boolean isNotchScreen) {
        this.isNotchScreen = isNotchScreen;
    }

    /**
     * The width is kept as text, not a number, so any parsing into a numeric size happens outside
     * this class. Null means it was never set.
     */
    public String getNotchWidth() {
        return notchWidth;
    }

    /**
     * Accepts any string, numeric or not, with no check on its content.
     */
    public void setNotchWidth(String notchWidth) {
        this.notchWidth = notchWidth;
    }
}
