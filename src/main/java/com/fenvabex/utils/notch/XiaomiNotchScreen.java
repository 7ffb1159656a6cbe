/*
 * Detects a notch by reading an integer system property through reflection. The notch size comes
 * from the notch_width and notch_height dimensions of the android resource package, handed to
 * NotchCalculate.
 */
package com.fenvabex.utils.notch;

import android.content.Context;
import android.graphics.Rect;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 小米：系统属性 ro.miui.notch 为 1 时是刘海屏，尺寸为系统资源 notch_width / notch_height
 */
public class XiaomiNotchScreen implements INotchScreen {
    @Override
    public boolean isNotchScreen(Window window) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("getInt", String.class, int.class);
            // The property reads as 0 when unset, and only the value 1 means a notch.
            return (int) method.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable ignored) { }

        // Any failure in the reflective lookup or call reports no notch.
        return false;
    }

    @Override
    public Rect getNotchProperties(Window window) {
        Context context = window.getContext();
        return NotchCalculate.calculateNotchRect(context, getDimen(context, "notch_width"), getDimen(context, "notch_height"));
    }

    private static int getDimen(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        // A dimension missing from the system resources gives 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
