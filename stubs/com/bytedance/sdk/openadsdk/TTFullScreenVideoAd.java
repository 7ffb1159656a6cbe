// Stand-in for the Pangle ad SDK full-screen video (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd): an ad plays
// once; its show answers on the main looper: show, video complete, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK opens a player from the activity; this stub ignores it.
     */
    public void showFullScreenVideoAd(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        TTAdNative.MAIN.post(listener::onAdShow);
        TTAdNative.MAIN.post(listener::onVideoComplete);
        TTAdNative.MAIN.post(listener::onAdClose);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
