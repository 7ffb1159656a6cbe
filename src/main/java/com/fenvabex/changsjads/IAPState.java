/*
 * Marks ads as removed by storing a fixed marker string under the key "ad_status" in the SPUtils
 * store, and reports removal only when that exact marker is stored there.
 */
package com.fenvabex.changsjads;

import com.fenvabex.utils.SPUtils;

public class IAPState {


    private static final String STATUS_REMOVED = "status_removed";

    public static boolean isRemoved() {
        String string = SPUtils.getInstance().getString("ad_status");
        return STATUS_REMOVED.equals(string);
    }

    public static void removeAds() {
        SPUtils.getInstance().put("ad_status", STATUS_REMOVED);
    }

}
