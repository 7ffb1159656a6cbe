/*
 * Reads the app's manifest meta-data once, at class load, into a static ApplicationInfo. When that
 * load failed, each getter returns a fixed fallback: an empty string, 0, false or 0L. Otherwise
 * each getter calls the matching Bundle getter, whose own defaults apply to a missing key.
 */
package com.fenvabex.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenvabex.MyApplication;
import com.fenvabex.modules.ModuleProvider;

public final class MetaDataUtils {

    public static final String KEY_FENVABEX_CHANNEL = "FENVABEX_CHANNEL";
    public static final String KEY_UMENG_CHANNEL = "UMENG_CHANNEL";

    private static ApplicationInfo applicationInfo;

    static {

        // A missing package or a null application leaves applicationInfo null, and that puts every
        // getter on its fallback.
        try {
            MyApplication application = ModuleProvider.get().application;
            applicationInfo = application.getPackageManager()
                    .getApplicationInfo(
                            application.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {

        }
    }

    public static Object getValue(String key) {
        if (applicationInfo == null) {
            return "";
        }
        return applicationInfo.metaData.get(key);
    }

    public static String getStringValue(String key) {
        if (applicationInfo == null) {
            return "";
        }
        return applicationInfo.metaData.getString(key);

    }

    public static int getIntValue(String key) {
        if (applicationInfo == null) {
            return 0;
        }
        return applicationInfo.metaData.getInt(key);

    }

    public static boolean getBooleanValue(String key) {
        if (applicationInfo == null) {
            return false;
        }
        return applicationInfo.metaData.getBoolean(key);

    }

    public static long getLongValue(String key) {
        if (applicationInfo == null) {
            return 0L;
        }
        return applicationInfo.metaData.getLong(key);

    }

    public static String getValueCaseToString(String key) {
        if (applicationInfo == null) {
            return "";
        }
        // String.valueOf gives "null" for a missing key and decimal or true/false text otherwise,
        // so an integer entry 3 becomes "3".
        return String.valueOf(MetaDataUtils.getValue(key));

    }

}
