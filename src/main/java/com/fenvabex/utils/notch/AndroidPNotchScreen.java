/*
 * Finds a display cutout on API 28 and above from the window's root insets and reports its first
 * bounding rectangle.
 */
package com.fenvabex.utils.notch;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import java.util.List;

/**
 * Android P 及以上：系统的 DisplayCutout
 */
@TargetApi(28)
public class AndroidPNotchScreen implements INotchScreen {
    @Override
    public boolean isNotchScreen(Window window) {
        return getNotchProperties(window) != null;
    }

    @Override
    public Rect getNotchProperties(Window window) {
        // Root insets are null until the decor view is attached, so no notch is reported before
        // then.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        List<Rect> rects = cutout.getBoundingRects();
        // Only the first bounding rect is returned; a cutout with no rects counts as no notch.
        return rects.isEmpty() ? null : rects.get(0);
    }
}
