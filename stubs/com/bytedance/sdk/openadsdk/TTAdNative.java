// Stand-in for the Pangle ad SDK loader (com.bytedance.sdk.openadsdk.TTAdNative): every load answers on the
// main looper; an uninitialised SDK or a code id that is not a 9-digit slot id answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, 1, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, slot.getAdCount(), false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, 1, true);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        MAIN.post(() -> {
            if (accepted(slot, listener)) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        MAIN.post(() -> {
            if (accepted(slot, listener)) {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    /**
     * This stub ignores the timeout and never calls onTimeout, while the SDK calls onTimeout when
     * the splash ad does not load in time.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        MAIN.post(() -> {
            if (accepted(slot, listener)) {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, int count, boolean interaction) {
        MAIN.post(() -> {
            if (accepted(slot, listener)) {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new TTNativeExpressAd(context, slot, interaction));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /**
     * This stub accepts an ad on the init state and the code id's format alone, with no network
     * request, unlike the SDK, which fetches each ad from its server.
     */
    private static boolean accepted(AdSlot slot, CommonListener listener) {
        if (!TTAdSdk.isInitSuccess()) {
            listener.onError(40000, "SDK not initialised with a valid app id");
            return false;
        }
        String codeId = slot.getCodeId();
        if (codeId == null || !codeId.matches("\\d{9}")) {
            listener.onError(40006, "invalid code id: " + codeId);
            return false;
        }
        if (TTAdSdk.isDebug()) {
            Log.d(TTAdSdk.TAG, "ad loaded for " + codeId);
        }
        return true;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener extends CommonListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
