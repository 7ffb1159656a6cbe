/*
 * Answers device questions from the shared application instance: whether the screen counts as pad
 * or phone, whether its aspect ratio reaches 1.8, and which identifier string stands for the
 * device. The identifier path tries a version-dependent source first, then the secure Android ID,
 * and finally a UUID built from build fields. The advertising identifier is read by reflection, so
 * the Google Play services library is optional at runtime. An async variant runs that lookup on a
 * new thread and reports back through the application's main handler.
 */
package com.fenvabex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fenvabex.MyApplication;
import com.fenvabex.modules.ModuleProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtils {
    public static final int TYPE_PAD = 2;
    public static final int TYPE_PHONE = 1;
    /**
     * Resolved once at class load, so ModuleProvider.get().application must already be set the
     * first time this class is used.
     */
    private static MyApplication application = ModuleProvider.get().application;

    /**
     * Result sink for the asynchronous advertising-id lookup below, which calls it only through
     * the application's main handler.
     */
    public interface Callback {
        void onFailed(String msg);

        void onSuccess(String deviceId);
    }

    /**
     * Masks out the screen-size bits: LARGE and XLARGE give TYPE_PAD, while SMALL, NORMAL and
     * UNDEFINED give TYPE_PHONE.
     */
    public static int getDeviceType() {
        return (application.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? TYPE_PAD : TYPE_PHONE;
    }

    public static boolean isAllScreenDevice() {
        // The 1.7 default is below the 1.8 threshold, so without a WindowManager the resource
        // metrics decide.
        float ratio = 1.7f;
        LogUtils.D("get screen ratio start...");
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int w = displayMetrics.widthPixels;
            int h = displayMetrics.heightPixels;
            ratio = calculateRatio(w, h);
        }
        // Example: 1080x2340 gives about 2.17 and returns here; 1080x1920 gives about 1.78 and
        // falls through to the second measurement.
        if (ratio >= 1.8f) {
            return true;
        }

        // This is a second measurement, taken from the resources' metrics; either source reaching
        // 1.8 counts as all-screen.
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;

        return calculateRatio(w, h) >= 1.8f;
    }

    /**
     * Divides the longer side by the shorter, so orientation doesn't matter; with float division a
     * zero side gives Infinity, or NaN when both are zero.
     */
    private static float calculateRatio(int w, int h) {
        LogUtils.D("wh = " + w + " * " + h);
        float ratio;
        if (w > h) {
            ratio = (float) w / h;
        } else {
            ratio = (float) h / w;
        }
        LogUtils.D("wh ratio = " + ratio);
        return ratio;
    }

    /**
     * Each later source runs only when the earlier ones left deviceId null or empty; an exception
     * inside the try is logged and leaves deviceId null before the fallbacks.
     */
    public static String getDeviceIdentifiers() {

        String deviceId = null;
        try {

            // From Android 10 on, only the MiitHelper value is tried here and the telephony branch
            // is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = MiitHelper.getOAID();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || application.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = tm.getImei();
                    } else {
                        deviceId = tm.getDeviceId();
                    }
                    // A null IMEI or device id falls back to the serial, read with getSerial from
                    // O and with the deprecated SERIAL field before that.
                    if (deviceId == null) {
                        deviceId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
                    }

                }
            }
        } catch (Exception e) {
            Log.w("WJUtilsAndroid", "Get Device Identifiers exception. ");
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceIdentifiers();
        }
        return deviceId;
    }

    /**
     * Builds a 15-digit string: "35" followed by 13 digits, each a field's length mod 10, for
     * example a 7-character BOARD giving 7. Its hashCode becomes the high bits and FINGERPRINT's
     * hashCode the low bits, both sign-extended from int. The same build values always yield the
     * same UUID text.
     */
    private static String generateDeviceIdentifiers() {
        int abiCount = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS.length : Build.CPU_ABI.length());
        String id = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + abiCount % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;

        return new UUID(id.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    /**
     * Returns null when the class or a method is absent or the call throws, and each such case is
     * only logged; other exceptions propagate, and the callback variant turns them into onFailed.
     */
    public static String getDeviceIdByGooglePlay(Context context) {
        String advertisingId = null;
        try {
            Class<?> clz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method m = clz.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            Object advertisingInfo = m.invoke(null, context);
            if (advertisingInfo != null) {
                // getDeclaredMethod looks only at the info object's own runtime class, so getId
                // must be declared there rather than inherited.
                m = advertisingInfo.getClass().getDeclaredMethod("getId");
                advertisingId = (String) m.invoke(advertisingInfo);
            }
        } catch (ClassNotFoundException e) {
            Log.w("WJUtilsAndroid", "Get google id error. Class not found.");

        } catch (NoSuchMethodException e) {
            Log.w("WJUtilsAndroid", "Get google id error. Method not found.");

        } catch (IllegalAccessException e) {
            Log.w("WJUtilsAndroid", "Get google id error. Method no public.");

        } catch (InvocationTargetException e) {
            Log.w("WJUtilsAndroid", "Get google id error. Method inner exception.");

        }
        return advertisingId;
    }

    /**
     * Starts a new thread on every call; onSuccess can receive null when the lookup only logged an
     * error, so callers should check the id too.
     */
    public static void getDeviceIdByGooglePlay(Context context, Callback callback) {
        new Thread(() -> {
            String id;
            try {
                id = getDeviceIdByGooglePlay(context);
                application.getMainHandler().post(() -> callback.onSuccess(id));
            } catch (Exception e) {
                e.printStackTrace();
                application.getMainHandler().post(() -> callback.onFailed(e.getMessage()));
            }
        }).start();
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isInternetConnected();
    }
}
