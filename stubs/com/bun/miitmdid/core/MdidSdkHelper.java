// Stand-in for the MSA OAID SDK entry (com.bun.miitmdid.core.MdidSdkHelper). The SDK reads the ids
// from the phone maker's identifier service; a maker it has no provider for answers
// INIT_ERROR_MANUFACTURER_NOSUPPORT at once, without calling the listener. This host has no maker
// identifier service, so a known maker's device answers "device not supported" through the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static final List<String> MAKERS = Arrays.asList(
            "huawei", "honor", "xiaomi", "redmi", "oppo", "oneplus", "realme", "vivo", "samsung", "lenovo",
            "motorola", "meizu", "nubia", "zte", "asus", "coolpad");

    private MdidSdkHelper() {
    }

    /**
     * isLogOn is ignored in this stub; the SDK uses it to switch its own logging.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (!MAKERS.contains(maker)) return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
