// Stand-in for the Pangle ad SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk): keeps the init config;
// ad loads are refused until the SDK is initialised with a numeric app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {
    static final String TAG = "TTAdSdk";
    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.i(TAG, "init app id " + adConfig.appId + " (" + adConfig.appName + "), ready " + isInitSuccess());
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitSuccess() {
        return config != null && config.appId != null && config.appId.matches("\\d+");
    }

    static boolean isDebug() {
        return config != null && config.debug;
    }
}
