/*
 * Static helpers that read display metrics and check whether an intent can be handled. Calls that
 * need no activity go through the application held by ModuleProvider. Orientation instead reads
 * the given activity's own resources.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.fenvabex.modules.ModuleProvider;

public final class ActivityUtils {

    public static DisplayMetrics getScreenMetrics() {
        return ModuleProvider.get().getApplication().getResources().getDisplayMetrics();
    }

    /**
     * @return {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} 或 {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
     */
    public static int getScreenOrientation(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Only a strictly wider width gives landscape, so a square screen counts as portrait; e.g.
        // 1080x1920 gives portrait.
        return dm.widthPixels > dm.heightPixels ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static boolean specifiedActivityAvailable(Intent intent) {
        return specifiedActivityAvailable(intent, 0);
    }

    public static boolean specifiedActivityAvailable(Intent intent, int flag) {
        // True when the package manager finds at least one activity for the intent under the given
        // query flags; the one-argument form passes 0.
        return !ModuleProvider.get().getApplication().getPackageManager().queryIntentActivities(intent, flag).isEmpty();
    }
}
