/*
 * Interstitial ad source contract, with readiness check, cache refresh, destroy and a CDCalculator
 * for play limits.
 */
package com.fenvabex.ads;

public interface IGameInterstitial {

    void showInterstitial();

    boolean isInterstitialReady();

    /**
     * 未就绪时检查缓存，必要时重新加载
     */
    void doCacheCheck();

    void destroyInterstitial();

    void setCDCalculator(CDCalculator cdCalculator);
}
