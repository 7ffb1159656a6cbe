package com.fenvabex.utils.notch;

import android.graphics.Rect;
import android.view.Window;

import java.lang.reflect.Method;

public class HuaweiNotchScreen implements INotchScreen {
    @Override
    public boolean isNotchScreen(Window window) {
        boolean isNotch = false;
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            isNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) { }

        return isNotch;
    }

    @Override
    public Rect getNotchProperties(Window window) {
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            return NotchCalculate.calculateNotchRect(window.getContext(), ret[0], ret[1]);
        } catch (Exception e) { }
        return null;
    }
}
