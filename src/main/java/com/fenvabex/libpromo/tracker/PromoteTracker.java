/*
 * Collects device and app details once and hands them to the tracking request creators. Each
 * static track method returns a fresh creator bound to one lazily built instance, which reads the
 * application context from PromoteSDK, so PromoteSDK.init must have run before the first track
 * call.
 */
package com.fenvabex.libpromo.tracker;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 推广统计：设备与应用信息，各推广位的统计入口
 */
public class PromoteTracker {

    private static PromoteTracker sInstance;

    final String udid;
    final String appId;
    final String deviceType = "Android";
    final String channel;
    String version;
    final String timeZone;
    /**
     * 当前更多游戏页面的入口来源
     */
    String currentEntry;

    /**
     * Uses the device's default locale, so the digits follow that locale's number format.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private PromoteTracker(Context context) {
        udid = DeviceUtils.getDeviceIdentifiers();
        appId = context.getPackageName();
        channel = MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL);
        try {
            // If the package lookup fails, version stays null.
            version = context.getPackageManager().getPackageInfo(appId, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        TimeZone zone = TimeZone.getDefault();
        // Short zone name in its daylight or standard form, chosen by whether daylight time is in
        // effect at construction; it is not refreshed later.
        timeZone = zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT);
    }

    private static PromoteTracker get() {
        if (sInstance == null) {
            sInstance = new PromoteTracker(PromoteSDK.getContext());
        }
        return sInstance;
    }

    String getLocalTime() {
        return timeFormat.format(new Date());
    }

    public static PromoteMoreGameTrackerCreator trackMoreGameEntry() {
        return new PromoteMoreGameTrackerCreator(get());
    }

    public static PromoteVideoAttachTrackerCreator trackVideoAttachEntry() {
        return new PromoteVideoAttachTrackerCreator(get());
    }

    public static PromoteInterTrackerCreator trackInterEntry() {
        return new PromoteInterTrackerCreator(get());
    }
}
