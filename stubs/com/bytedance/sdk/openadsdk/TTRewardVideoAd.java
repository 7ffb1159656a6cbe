// Stand-in for the Pangle ad SDK rewarded video (com.bytedance.sdk.openadsdk.TTRewardVideoAd): an ad plays once;
// its show answers on the main looper: show, video complete, reward verify (the slot's reward), close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Here the activity is ignored; the SDK opens its video player from it.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        TTAdNative.MAIN.post(listener::onAdShow);
        TTAdNative.MAIN.post(listener::onVideoComplete);
        TTAdNative.MAIN.post(() -> listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, ""));
        TTAdNative.MAIN.post(listener::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
