/*
 * Starts the device-identifier SDK and caches the identifiers its listener supplies in static
 * fields. init's return code is only logged, and getOAID returns whatever the listener has stored
 * so far, which is null until a supported supplier has been reported.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper {
    private static final String TAG = MiitHelper.class.getSimpleName();

    private static String OAID = null;
    private static String VAID = null;
    private static String AAID = null;

    public static void init(Context context) {
        int errorCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // On an unsupported supplier nothing is stored, so the cached fields keep their
                // previous values.
                if (idSupplier.isSupported()) {
                    OAID = idSupplier.getOAID();
                    VAID = idSupplier.getVAID();
                    AAID = idSupplier.getAAID();
                    Log.d(TAG, "support: " + OAID);
                } else {
                    Log.e(TAG, "This device is not support MiitId.");
                }
            }
        });
        Log.d(TAG, "init error code: " + errorCode);
        // Each known code only picks a log message and nothing is retried. Any other code is
        // logged as success.
        if (errorCode == 1008614) {
            Log.e(TAG, "Error result delay return..");
        } else if (errorCode == 1008611) {
            Log.e(TAG, "This device's vendor is not suooprt MiitId.");
        } else if (errorCode == 1008612) {
            Log.e(TAG, "This device is not support MiitId.");
        } else if (errorCode == 1008613) {
            Log.e(TAG, "Load configuration file fail.");
        } else if (errorCode == 1008615) {
            Log.e(TAG, "Reflection error.");
        } else {
            Log.d(TAG, "MiitId Init Success.");
        }

    }

    public static String getOAID() {
        return OAID;
    }
}
