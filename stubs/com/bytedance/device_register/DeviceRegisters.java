// Stand-in for ByteDance AppLog's device register (com.bytedance.device_register.DeviceRegisters):
// only the vendor register base that VivoDeviceRegister extends.
package com.bytedance.device_register;

import android.content.Context;

public final class DeviceRegisters {

    private DeviceRegisters() {
    }

    /** A vendor's device id source; used only when the running device supports it. */
    public abstract static class VendorRegister {
        abstract boolean isSupported(Context context);
    }
}
