/*
 * Static helpers around TTAdSdk: init configures it with the app id from ChanSJID, the app's label
 * as its name and the debug flag, and a second helper lets the SDK ask for its permissions.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenvabex.utils.LogUtils;

/**
 * 穿山甲 SDK 初始化
 */
public final class ChanSJAds {

    private ChanSJAds() {
    }

    public static void init(Context context, boolean debug) {
        // An invalid id only logs a warning; initialization still runs with it.
        if (!Validator.idIsValid(ChanSJID.APP_ID)) {
            LogUtils.W("ChuanShanJia app id is empty.");
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(ChanSJID.APP_ID)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .debug(debug)
                .build());
    }

    /**
     * 由穿山甲 SDK 申请其需要的权限（已声明且未授予的）
     */
    public static void requestPermissionByTT(Activity activity) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
    }
}
