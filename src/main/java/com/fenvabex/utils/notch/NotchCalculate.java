/*
 * Builds a notch rectangle from a width and a height by centring it on the screen edge the notch
 * sits on. The screen size comes from getScreenSize, which prefers the display's real size over
 * the metrics size, since the metrics size can leave out system decorations. isPortrait decides
 * whether the notch is placed along the top edge or along the left edge.
 */
package com.fenvabex.utils.notch;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

class NotchCalculate {
    /**
     * 计算出刘海矩形的范围
     */
    static Rect calculateNotchRect(Context context, int notchWidth, int notchHeight) {
        int left = 0, top = 0, right, bottom;

        int displayWidth, displayHeight;
        int[] screenSize = getScreenSize(context);
        displayWidth = screenSize[0];
        displayHeight = screenSize[1];

        // Portrait centres the notch on the top edge: a width of 1080 and a 200 x 80 notch give
        // (440, 0, 640, 80). Otherwise the notch is centred on the left edge, with its width
        // running vertically: a height of 1080 gives (0, 440, 80, 640).
        if (isPortrait(context)) {
            // 竖屏
            left = (displayWidth - notchWidth) / 2;
            top = 0;
            right = left + notchWidth;
            bottom = notchHeight;
        } else {
            // 横屏
            left = 0;
            top = (displayHeight - notchWidth) / 2;
            right = notchHeight;
            bottom = top + notchWidth;
        }

        return new Rect(left, top, right, bottom);
    }

    static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取屏幕的宽高，含刘海
     */
    private static int[] getScreenSize(Context context) {
        int[] size = new int[2];

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // getRealSize is reached by reflection and only on API 17 and later; if it is missing or
        // throws, the metrics size read above is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            } catch (Throwable ignored) { }
        }

        size[0] = widthPixels;
        size[1] = heightPixels;
        return size;
    }
}
