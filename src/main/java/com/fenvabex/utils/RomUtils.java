/*
 * Tells the device maker apart by comparing Build.MANUFACTURER with fixed lowercase names.
 */
package com.fenvabex.utils;

import android.os.Build;

/**
 * 手机厂商判断
 */
public final class RomUtils {

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    private static boolean is(String manufacturer) {
        // Called on the literal, so a null manufacturer gives false; case is ignored, so an
        // upper-case value from the device also matches.
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
