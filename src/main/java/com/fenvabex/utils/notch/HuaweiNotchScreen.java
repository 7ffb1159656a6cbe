/*
 * Answers notch queries by loading a vendor utility class by name through the window context's
 * class loader and calling its static methods reflectively. Any exception, such as the class being
 * absent, is swallowed and gives false or null. The size it reports is turned into a rectangle by
 * NotchCalculate.
 */
package com.fenvabex.utils.notch;

import android.graphics.Rect;
import android.view.Window;

import java.lang.reflect.Method;

public class HuaweiNotchScreen implements INotchScreen {
    @Override
    public boolean isNotchScreen(Window window) {
        boolean isNotch = false;
        try {
            ClassLoader classLoader = window.getContext().getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // invoke's target is the Class object, which is ignored for a static method. A null or
            // non-Boolean result throws on the cast or unboxing, is caught, and leaves false.
            isNotch = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
        } catch (Exception e) { }

        return isNotch;
    }

    @Override
    public Rect getNotchProperties(Window window) {
        try {
            ClassLoader classLoader = window.getContext().getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = hwNotchSizeUtil.getMethod("getNotchSize");
            // The array is read as width at index 0 and height at index 1; a shorter array throws,
            // is caught, and null is returned.
            int[] notchSize = (int[]) getNotchSize.invoke(hwNotchSizeUtil);
            return NotchCalculate.calculateNotchRect(window.getContext(), notchSize[0], notchSize[1]);
        } catch (Exception e) { }
        return null;
    }
}
