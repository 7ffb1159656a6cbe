/*
 * Reads build settings from the game's BuildConfig class through reflection, loading it by a fixed
 * class name once in the static initializer. Each getter asks getParamInBuildConfig for one public
 * static field and falls back to null, 0, false or an unspecified orientation when the class or
 * field is missing.
 */
package com.fenvabex.utils;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 由于无法使用包名直接 import BuildConfig, 使用 Class.forName 获取
 * 的特定的 app 的 BuildConfig，此工具类主要用于获取 BuildConfig 中的一些参数
 */
@Deprecated
public class BuildConfigUtils {
    private static Class sBuildConfigClass;
    static {
        try {
            // When this class is absent, sBuildConfigClass stays null and every lookup returns
            // null at once.
            sBuildConfigClass = Class.forName("com.fenvabex.game.BuildConfig");
        } catch (ClassNotFoundException e) {
            LogUtils.E("build config utils static initializer failed.");
            e.printStackTrace();
        }
    }

    /**
     * 获取当前 App 锁屏方向
     * @return @see {@link ActivityInfo#screenOrientation}
     */
    @Deprecated
    public static int getScreenOrientation(){
        // landscape
        // portrait
        Object o = getParamInBuildConfig("APP_SCREEN_ORIENTATION");
        if (o != null) {
            String param = (String) o;
            // Only exact lowercase "landscape" or "portrait" map to an orientation; any other
            // value, such as "Landscape", falls through to unspecified.
            if (!TextUtils.isEmpty(param)) {
                if (param.equals("landscape")) {
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                if (param.equals("portrait")) {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * 是否是 Debug 模式
     * @return true = debug 模式，false = 非 debug 模式
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static boolean isDebug(){
        Object o = getParamInBuildConfig("DEBUG");
        // Expects a Boolean field; a missing class or field reads as not debug.
        return o != null && (boolean) o;
    }

    /**
     * build flavor
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static String getBuildFlavor(){
        Object o = getParamInBuildConfig("FLAVOR");
        return (o != null)? (String) o : null;
    }

    /**
     * build time
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static long getBuildTime(){
        Object o = getParamInBuildConfig("BUILD_TIME");
        // Expects a Long field; a missing class or field gives 0.
        return o  != null?(long) o : 0;
    }

    /**
     * build type
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static String getBuildType(){
        Object o = getParamInBuildConfig("BUILD_TYPE");
        return (o != null)? (String) o : null;
    }

    /**
     * 获取 BuildConfig 中的参数
     * @param paramName 要获取的参数名称
     * @return 优先返回参数，如果获取不到则返回 null
     */
    @Deprecated
    public static Object getParamInBuildConfig(String paramName){
        if (sBuildConfigClass == null) return null;
        Field field;
        try {
            // getField sees only public fields, inherited ones included; a missing one is logged
            // and yields null.
            field = sBuildConfigClass.getField(paramName);
            field.setAccessible(true);
            // A null target works because BuildConfig constants are static fields.
            return field.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
