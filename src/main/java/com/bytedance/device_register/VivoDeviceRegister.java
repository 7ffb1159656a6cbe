/*
 * Provides one lazily created vendor register that always reports itself unsupported. init logs,
 * then forces creation through getInstance, whose double-checked lock over the volatile field
 * builds at most one instance. The constructor only logs and ignores its context and preferences.
 */
package com.bytedance.device_register;

import android.content.Context;
import android.content.SharedPreferences;

public class VivoDeviceRegister extends DeviceRegisters.VendorRegister {
    private final static String logPrefix = VivoDeviceRegister.class.getSimpleName() + "#";

    private static volatile VivoDeviceRegister instance;

    public static void init(Context context, SharedPreferences sp) {
        DrLog.log("TrackerDr", logPrefix + "init: ");
        getInstance(context, sp);
    }

    static VivoDeviceRegister getInstance(Context context, SharedPreferences sp) {
        if (instance == null) {
            synchronized (VivoDeviceRegister.class) {
                if (instance == null) {
                    instance = new VivoDeviceRegister(context, sp);
                }
            }
        }
        return instance;
    }

    private VivoDeviceRegister(Context context, SharedPreferences sp) {
        DrLog.log("TrackerDr", logPrefix + "不支持的VIVO设备 ");
    }

    @Override
    boolean isSupported(Context context) {
        // Returning false for every context marks any device as unsupported by this register.
        return false;
    }
}
