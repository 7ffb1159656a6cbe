/*
 * Thin bar that fills from the left in proportion to progress and hides itself at 100.
 */
package com.fenvabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条，按进度画出已加载的部分，加载完成后隐藏
 */
public class WebProgress extends View {
    private final Paint paint = new Paint();
    private int progress;

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
    }

    public void setColor(String color) {
        // parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgress(int newProgress) {
        progress = newProgress;
        // Any value below 100 makes the bar visible again, so a new page load shows it.
        setVisibility(newProgress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill width is the view width times progress over 100; e.g. 40 on a 500-pixel view
        // draws 200 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
