/*
 * Converts between display units, drawable and bitmap forms, dates and strings, and protocol
 * permission codes and Android permission names. Unit and drawable conversions use the resources
 * of the Application taken from ModuleProvider at class load, so it must be set before first use.
 * Date helpers build a new SimpleDateFormat per call, default to Locale.ROOT, and on a parse
 * failure give null or 0 rather than throwing.
 */
package com.fenvabex.utils;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fenvabex.modules.ModuleProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ConvertUtils {
    private static Application application = ModuleProvider.get().application;

    public static int dip2px(float dpValue) {
        float scale = application.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.75 is 27.5, plus 0.5 gives 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        float scale = application.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 100px at density 3 is 33.33, plus 0.5 truncates to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * drawable 转 bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() != null) {
            // A BitmapDrawable that already holds a bitmap needs no drawing, so that bitmap is
            // returned directly.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Drawables with no intrinsic size, such as plain colours, are drawn onto a 1x1
            // bitmap; only fully opaque ones use RGB_565, everything else keeps alpha with
            // ARGB_8888.
            bitmap = Bitmap.createBitmap(1, 1, drawable.getOpacity() != PixelFormat.OPAQUE
                    ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size so the drawable fills the whole new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * bitmap 转 drawable
     */
    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(application.getResources(), bitmap);
    }

    public static String millis2Str(long millis, String format) {
        return date2Str(new Date(millis), format);
    }

    public static String date2Str(Date date, String format) {
        return date2Str(date, format, Locale.ROOT);
    }

    public static String date2Str(Date date, String format, Locale locale){
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        // No time zone is set, so the formatter uses the default one.
        return formatter.format(date);
    }

    public static long date2Long(String source, String format){
        long time = 0;
        Date date = str2Date(source, format);
        // A failed parse leaves a null date, so the result stays 0.
        if (date != null) time = date.getTime();
        return time;
    }

    public static Date str2Date(String source, String format) {
        return str2Date(source, format, Locale.ROOT);
    }

    public static Date str2Date(String source, String format, Locale locale) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        try {
            date = sdf.parse(source);
        } catch (ParseException e) {
            // Parse errors are only logged, and the caller gets null.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 使用协议约定的权限名称对应权限，转换为权限名称字符串
     * @param protocolPermissionName 权限的 code ，用逗号分隔
     * @return 权限数组
     */
    public static String[] str2Permission(String protocolPermissionName) throws NumberFormatException, IllegalArgumentException{
        // Null or empty input is refused before splitting.
        if (TextUtils.isEmpty(protocolPermissionName)) {
            throw new IllegalArgumentException("permission param is null.");
        }
        // Example: "1,5,9" gives CAMERA, READ_PHONE_STATE and null; the output keeps one slot per
        // code, in input order.
        String[] permissionCodes = protocolPermissionName.split(",");
        String[] systemPermission = new String[permissionCodes.length];

        for (int i = 0; i < permissionCodes.length; i++) {
            // parseInt does not trim, so " 2" or an empty field between commas throws
            // NumberFormatException out of the method.
            switch (Integer.parseInt(permissionCodes[i])) {
                case 1:
                    systemPermission[i] = Manifest.permission.CAMERA;
                    break;
                case 2:
                    systemPermission[i] = Manifest.permission.RECORD_AUDIO;
                    break;
                case 3:
                    systemPermission[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
                    break;
                case 4:
                    systemPermission[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    break;
                case 5:
                    systemPermission[i] = Manifest.permission.READ_PHONE_STATE;
                    break;
                case 6:
                    systemPermission[i] = Manifest.permission.ACCESS_COARSE_LOCATION;
                    break;
                case 7:
                    systemPermission[i] = Manifest.permission.ACCESS_FINE_LOCATION;
                    break;
                default:
                    systemPermission[i] = null;
            }
        }
        return systemPermission;
    }
}
