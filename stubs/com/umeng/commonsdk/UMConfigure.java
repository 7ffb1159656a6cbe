// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): reads the app key and channel
// from the manifest meta-data as the SDK does when init is given no key.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class UMConfigure {
    private static final String TAG = "UMConfigure";

    private static volatile boolean initialized;
    private static String appKey;
    private static String channel;

    private UMConfigure() {
    }

    /**
     * This stub ignores pushSecret, while the SDK passes it on to Umeng push.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                appKey = meta.getString("UMENG_APPKEY");
                channel = meta.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found", e);
        }
        initialized = true;
        Log.i(TAG, "init appkey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static boolean isInit() {
        return initialized;
    }
}
