/*
 * Detects the notch through a package manager system feature flag and reads its bounds from a
 * system property, fetched reflectively from the hidden SystemProperties class. The property value
 * is parsed as two corner points, and in landscape each point's x and y are swapped. Both public
 * methods catch every Throwable and return false or null instead.
 */
package com.fenvabex.utils.notch;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Window;

import java.lang.reflect.Method;

public class OPPONotchScreen implements INotchScreen {
    @Override
    public boolean isNotchScreen(Window window) {
        boolean isNotch = false;
        try {
            PackageManager pm = window.getContext().getPackageManager();
            isNotch = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable ignored) { }

        return isNotch;
    }

    @Override
    public Rect getNotchProperties(Window window) {
        try {
            // Expected format is "x1,y1:x2,y2", the top-left and bottom-right corners. An empty or
            // null value skips straight to null, and a malformed one throws inside the try and
            // also ends in null.
            String notchSize = getNotchSizeProperty();
            if (!TextUtils.isEmpty(notchSize)) {
                String[] split = notchSize.split(":");
                String[] leftPointSplit = split[0].split(",");
                String[] rightPointSplit = split[1].split(",");

                int left;
                int top;
                int right;
                int bottom;
                // For example, "100,0:300,80" gives (100, 0, 300, 80) in portrait and (0, 100, 80,
                // 300) in landscape, so the top-edge notch becomes one on the left edge.
                if (NotchCalculate.isPortrait(window.getContext())) {
                    left = Integer.parseInt(leftPointSplit[0]);
                    top = Integer.parseInt(leftPointSplit[1]);
                    right = Integer.parseInt(rightPointSplit[0]);
                    bottom = Integer.parseInt(rightPointSplit[1]);
                } else {
                    // 横屏时交换坐标
                    left = Integer.parseInt(leftPointSplit[1]);
                    top = Integer.parseInt(leftPointSplit[0]);
                    right = Integer.parseInt(rightPointSplit[1]);
                    bottom = Integer.parseInt(rightPointSplit[0]);
                }
                return new Rect(left, top, right, bottom);
            }
        } catch (Throwable ignored) { }

        return null;
    }

    private static String getNotchSizeProperty() {
        String value = "";

        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Object systemProperties = systemPropertiesClass.newInstance();
            Method method = systemPropertiesClass.getMethod("get", new Class[]{String.class});
            // The returned string replaces the empty default; any Throwable before this point
            // leaves the default, which the caller treats as "no bounds".
            value = (String) method.invoke(systemProperties, "ro.oppo.screen.heteromorphism");
        } catch (Throwable ignored) { }

        return value;
    }
}
