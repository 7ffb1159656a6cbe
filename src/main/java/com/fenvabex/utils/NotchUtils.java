/*
 * Chooses one notch-screen implementation when constructed and forwards both queries to it. When
 * none fits the device, isNotchScreen reports false and getNotchProperties returns null.
 */
package com.fenvabex.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.Window;

import com.fenvabex.utils.notch.AndroidPNotchScreen;
import com.fenvabex.utils.notch.HuaweiNotchScreen;
import com.fenvabex.utils.notch.INotchScreen;
import com.fenvabex.utils.notch.OPPONotchScreen;
import com.fenvabex.utils.notch.VIVONotchScreen;
import com.fenvabex.utils.notch.XiaomiNotchScreen;

public class NotchUtils {
    /**
     * Created eagerly, so detection runs once when the class loads; the public constructor repeats
     * it for each new instance.
     */
    private static final NotchUtils INSTANCE = new NotchUtils();
    private INotchScreen screenSupport;

    public NotchUtils() {
        screenSupport = getNotchScreen();
    }

    public static NotchUtils getInstance() {
        return INSTANCE;
    }

    public boolean isNotchScreen(Window window) {
        return screenSupport != null && screenSupport.isNotchScreen(window);
    }

    public Rect getNotchProperties(Window window) {
        if (screenSupport != null) {
            return screenSupport.getNotchProperties(window);
        }
        return null;
    }

    private INotchScreen getNotchScreen() {
        INotchScreen screenSupport = null;
        // API P and above always uses the platform implementation, even on vendor ROMs. Vendor
        // checks run only from API O to below P, where the first matching vendor wins, and older
        // releases get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            screenSupport = new AndroidPNotchScreen();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (RomUtils.isHuawei()) {
                screenSupport = new HuaweiNotchScreen();
            } else if (RomUtils.isOppo()) {
                screenSupport = new OPPONotchScreen();
            } else if (RomUtils.isVivo()) {
                screenSupport = new VIVONotchScreen();
            } else if (RomUtils.isXiaomi()) {
                screenSupport = new XiaomiNotchScreen();
            }
        }

        return screenSupport;
    }

}
