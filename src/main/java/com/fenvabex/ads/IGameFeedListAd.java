/*
 * Feed list ad source contract: show with a parameter, hide, destroy.
 */
package com.fenvabex.ads;

public interface IGameFeedListAd {

    void showFeedListAd(String param);

    void hideFeedListAd();

    void destroyFeedListAd();
}
