/*
 * Banner ad source contract: show at a position, hide, destroy, state queries and a CDCalculator
 * for cooldown.
 */
package com.fenvabex.ads;

public interface IGameBanner {

    void showBanner(String position);

    void hideBanner();

    void destroyBanner();

    boolean isBannerShown();

    boolean isBannerReady();

    String getBannerSize();

    void setCDCalculator(CDCalculator cdCalculator);
}
