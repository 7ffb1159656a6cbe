/*
 * Contract for device-specific notch detectors: a presence check and the notch bounds per window.
 */
package com.fenvabex.utils.notch;

import android.graphics.Rect;
import android.view.Window;

public interface INotchScreen {
    boolean isNotchScreen(Window window);   // 是否为刘海屏

    Rect getNotchProperties(Window window); // 获取刘海属性
}
