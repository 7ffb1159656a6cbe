/*
 * Rewarded ad source contract: show, readiness, cache check and destroy.
 */
package com.fenvabex.ads;

public interface IGameRewardedAd {

    void showRewardedAd();

    boolean isRewardedAdReady();

    /**
     * 未就绪时检查缓存，必要时重新加载
     */
    void doCacheCheck();

    void destroyRewardedAd();
}
