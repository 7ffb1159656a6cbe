/*
 * Picasso transformation that redraws an image at full size with every corner rounded by the given
 * radius, then recycles the source, as Picasso requires when a new bitmap is returned.
 */
package com.fenvabex.libpromo.ui.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角图片变换
 */
public class RoundBitmapTransform implements Transformation {

    private final float radius;

    public RoundBitmapTransform(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so including the radius keeps different radii from
        // sharing an entry.
        return "RoundBitmapTransform(radius=" + radius + ")";
    }
}
