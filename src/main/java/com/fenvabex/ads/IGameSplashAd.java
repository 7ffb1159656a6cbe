/*
 * Splash ad source contract: showSplash starts it, destroySplash removes it.
 */
package com.fenvabex.ads;

public interface IGameSplashAd {

    void showSplash();

    void destroySplash();
}
