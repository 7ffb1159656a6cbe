// Stand-in for ByteDance AppLog's device register log (com.bytedance.device_register.DrLog).
package com.bytedance.device_register;

import android.util.Log;

public final class DrLog {

    private DrLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
