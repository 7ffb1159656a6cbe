package com.fenvabex.utils.notch;

import android.content.Context;
import android.graphics.Rect;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * Detection goes through a system feature check. The size is a fixed 100×27 dp rather than a value
 * read from the device.
 */
public class VIVONotchScreen implements INotchScreen {
    @Override
    public boolean isNotchScreen(Window window) {
        boolean isNotch = false;

        try {
            Class featureClass = Class.forName("android.util.FtFeature");
            Method method = featureClass.getMethod("isFtFeatureSupport", int.class);
            // The flag value is passed to the feature check exactly as it stands.
            isNotch = (boolean) method.invoke(featureClass.newInstance(), 0x00000020);
        } catch (Exception e) { }

        return isNotch;
    }

    @Override
    public Rect getNotchProperties(Window window) {
        return NotchCalculate.calculateNotchRect(window.getContext(), getNotchWidth(window.getContext()), getNotchHeight(window.getContext()));
    }



    /**
     * Get the notch height of vivo devices
     * @param context Current context
     * @return Notch height
     */
    public static int getNotchHeight(Context context) {
        float density = getDensity(context);
        // The cast truncates. At density 2.75, 74.25 becomes 74 px.
        return (int) (27 * density);
    }

    /**
     * Get the notch width of vivo devices
     * @param context Current context
     * @return Notch Width
     */
    public static int getNotchWidth(Context context) {
        float density = getDensity(context);
        // At density 3.0 this gives 300 px.
        return (int) (100 * density);
    }

    /**
     * Get the screen density
     * @param context Current context
     * @return density
     */
    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
