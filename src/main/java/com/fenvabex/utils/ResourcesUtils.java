/*
 * Resolves resources by name in the application's own package and builds NinePatchDrawables from
 * nine-patch bitmaps, taking the padding from the chunk. The application is captured in the static
 * initializer, so ModuleProvider must already hold it when this class is first used.
 */
package com.fenvabex.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.fenvabex.modules.ModuleProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResourcesUtils {
    private static Application application;

    static {
        application = ModuleProvider.get().application;
    }

    /** use findIdByResName instead
     * @deprecated
     */
    @Deprecated
    public static int findResIDByName(String name, String defType) {
        return findIdByResName(name, defType);
    }

    public static NinePatchDrawable find9PatchDrawableByName(String name, String defType) {
        int resID = findIdByResName(name, defType);
        return res2NinePatchDrawable(resID);
    }

    public static int findIdByResName(String name, String defType) {
        // Returns 0 when no resource of that name and type exists.
        return application.getResources().getIdentifier(name, defType, application.getPackageName());
    }

    public static NinePatchDrawable res2NinePatchDrawable(int resID) {
        Bitmap bitmap = BitmapFactory.decodeResource(application.getResources(), resID);
        byte[] chunk = bitmap.getNinePatchChunk();
        // A bitmap decoded from a plain image has no nine-patch chunk, so the case is logged and
        // null is returned.
        if (NinePatch.isNinePatchChunk(chunk)) {
            Rect rect = new Rect();
            readPaddingFromChunk(chunk, rect);
            return new NinePatchDrawable(application.getResources(), bitmap, chunk, rect, null);
        }
        LogUtils.W("is not 9.png");
        return null;

    }

    /**
     * 从chunk数据中获取padding
     */
    static void readPaddingFromChunk(byte[] chunk, Rect outRect) {
        // padding 依次为 left、right、top、bottom，分别从偏移 12、16、20、24 处读取
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // Absolute reads leave the buffer position unchanged, so their order does not matter. A
        // chunk shorter than 28 bytes throws IndexOutOfBoundsException.
        outRect.left = buffer.getInt(12);
        outRect.right = buffer.getInt(16);
        outRect.top = buffer.getInt(20);
        outRect.bottom = buffer.getInt(24);
    }

}
