/*
 * Returns the application's display size in pixels as a Point, with x as the width and y as the
 * height.
 */
package com.fenvabex.utils;

import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public final class ScreenUtils {

    /**
     * @return 屏幕宽高（像素）
     */
    public static Point getScreenMetrics() {
        DisplayMetrics dm = ActivityUtils.getScreenMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
