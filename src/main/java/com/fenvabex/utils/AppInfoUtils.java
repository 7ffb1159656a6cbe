/*
 * Reads facts about the running app from the package manager: name, version, package name, icon
 * and signing certificates. All of them go through the Application taken from ModuleProvider when
 * the class loads, so ModuleProvider must hold it before any method here is first called. Lookups
 * of the app's own package return null, 0 or an empty string when the package manager reports it
 * missing. The deprecated members only forward to MetaDataUtils and ActivityUtils.
 */
package com.fenvabex.utils;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Build;

import com.fenvabex.modules.ModuleProvider;

/**
 * 包相关工具类
 */
public final class AppInfoUtils {
    /**
     * Read once in the static initializer; a later change in ModuleProvider is not seen here.
     */
    private static Application application = ModuleProvider.get().application;

    /**
     * 获取应用程序包名
     * @return package name
     */
    public static String getAppPackageName() {
        return application.getPackageName();
    }

    /**
     * 获取应用程序名称
     * @return app name*/

    public static String getAppName() {
        PackageManager packageManager = application.getPackageManager();
        ApplicationInfo applicationInfo = application.getApplicationInfo();
        // getApplicationLabel falls back to the package name when the manifest gives no label.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 获取应用程序版本名称信息
     * @return version name */

    public static String getVersionName() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public static long getVersionCode() {
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            // From API 28 the long code also carries versionCodeMajor in its upper 32 bits; older
            // devices only have the int versionCode.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 获取包名
     *
     * @return 当前应用的包名
     */
    public static String getPackageName() {
        PackageManager packageManager = application.getPackageManager();
        try {
            // Gives the same value as getAppPackageName, read through PackageInfo instead.
            return packageManager.getPackageInfo(application.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 获取应用程序图标
     * @return icon */

    public static Bitmap getAppIcon() {
        // Returns null when the app's own info cannot be found or no package manager is available.
        try {
            PackageManager packageManager = application.getPackageManager();
            if (packageManager == null)
                return null;
            // 自适应图标等非位图图标, 画到位图上
            return ConvertUtils.drawable2Bitmap(packageManager.getApplicationIcon(packageManager.getApplicationInfo(application.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAPKSignatures() {
        Signature[] signs;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the signing info lists the current signers; older devices read the
                // signatures array.
                signs = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            }else {
                signs = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, marks a failed lookup.
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        // Each signature is appended as its hex char string with no separator, so two signers give
        // their hex strings back to back.
        for (Signature sign : signs) buffer.append(sign.toCharsString());
        return buffer.toString();
    }

    /**
     * @Deprecated plese use {@link MetaDataUtils#getStringValue(String)}
     * */
    @Deprecated
    public static String getFenvabexChannel(){
        return MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL);
    }

    /**
     * @Deprecated plese use {@link MetaDataUtils#getStringValue(String)}
     * */
    @Deprecated
    public static String getUmengChannel(){
        return MetaDataUtils.getStringValue(MetaDataUtils.KEY_UMENG_CHANNEL);
    }

    /**
     * @Deprecated plese use {@link MetaDataUtils#getValueCaseToString(String)}
     * get meta data string.
     */
    @Deprecated
    public static String getMetaDataString(String key){
        return MetaDataUtils.getValueCaseToString(key);
    }

    /**
     * @Deprecated plese use {@link MetaDataUtils#getValue(String)}
     */
    @SuppressWarnings("JavadocReference")
    @Deprecated
    private static Object getMetaData(String key){
        return MetaDataUtils.getValue(key);
    }

    /**
     * @Deprecated please use {@link ActivityUtils#specifiedActivityAvailable(Intent)}
     */
    @SuppressWarnings("JavadocReference")
    @Deprecated
    public static boolean specifiedActivityExist(Intent intent){
        return ActivityUtils.specifiedActivityAvailable(intent);
    }

    /**
     * @Deprecated please use {@link ActivityUtils#specifiedActivityAvailable(Intent, int)}
     */
    @SuppressWarnings("JavadocReference")
    @Deprecated
    public static boolean specifiedActivityExist(Intent intent, int flag){
        return ActivityUtils.specifiedActivityAvailable(intent, flag);
    }
}
