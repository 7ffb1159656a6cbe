/*
 * Creates the statistics service when the app starts, reading the service's app key from the
 * manifest meta-data.
 */
package com.fenvabex.statistics;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvabex.statistics.api.TrackingService;

/**
 * 统计库入口，持有唯一的 {@link TrackingService}
 */
public final class FenvabexTracking {
    private static final String APP_KEY = "FENVABEX_TRACK_APPKEY";
    private static boolean sDebugModule;
    private static TrackingService sService;

    public static void setDebugModule(boolean debugModule) {
        // Read only inside init, so it must be set before init to take effect.
        sDebugModule = debugModule;
    }

    public static void init(Application application) {
        String appKey = "";
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or key leaves the app key empty, and init still creates
            // the service.
            if (metaData != null) appKey = metaData.getString(APP_KEY, "");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        sService = new TrackingService(application, appKey, -1, false, sDebugModule);
    }
}
