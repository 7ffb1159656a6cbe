/*
 * A promotional FrameLayout that stays hidden until show() is called, then loads icon URLs one by
 * one into its inner icon view through Picasso with rounded corners, changing every five seconds.
 * setData supplies the URLs, show and hide start and stop that icon loop, and setStyle switches
 * between a small and a wider large look; the large look also shakes the whole button again and
 * again. Both loops are Runnables posted to the view's own message queue, so pauseAllRunnable and
 * resumeAllRunnable can remove and re-post them while keeping the shown and style state.
 */
package com.fenvabex.libpromo.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.transform.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PromoteMoreGameButton extends FrameLayout {

    private ImageView mBackgroundView;
    private ImageView mIconView;

    private ObjectAnimator shakeAnimator;

    private final RoundedCornersTransformation transformation;

    /**
     * URLs cycled by mIconLoopRunnable; index is the next position to load and goes back to 0
     * whenever setData accepts a new list.
     */
    private final List<String> icons = new ArrayList<>();
    private int index;

    /**
     * Loads the current icon, advances index with wrap-around and re-posts itself every 5000 ms;
     * with three icons the order is 0, 1, 2, 0 and so on. Every caller removes it before posting,
     * so only one copy is queued.
     */
    private final Runnable mIconLoopRunnable = () -> {
        intoIcon(icons.get(index), mIconView);

        index++;
        index = index < icons.size() ? index : 0;

        postDelayed(this.mIconLoopRunnable, 5000L);
    };

    /**
     * currentStyle starts at DEFAULT_STYLE, which neither setStyle argument maps to, so the first
     * setStyle call always applies its style.
     */
    private static final int DEFAULT_STYLE = 0;
    private static final int LARGE_STYLE = 1;
    private static final int SMALL_STYLE = 2;

    private int currentStyle = DEFAULT_STYLE;

    /**
     * Starts the shake and re-posts itself after the 700 ms animation plus a 500 ms gap, so a
     * shake begins every 1200 ms while the large style is active.
     */
    private final Runnable mShakeAnimLoopRunnable = () -> {
        shakeAnimator.start();

        postDelayed(this.mShakeAnimLoopRunnable, shakeAnimator.getDuration() + 500L);
    };

    public PromoteMoreGameButton(Context context) {
        this(context, null);
    }

    public PromoteMoreGameButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromoteMoreGameButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the super method directly because the overridden setVisibility throws; the button
        // starts hidden.
        super.setVisibility(View.GONE);

        final Context ctx = PromoteSDK.getContext();
        transformation = new RoundedCornersTransformation(
                ctx.getResources().getDimensionPixelSize(R.dimen.qb_px_5),
                0);

        initView();
    }

    private void initView() {
        // Runs before inflation, but the style change inside is posted. The background view and
        // the layout params are therefore only touched after the views below are found and the
        // view is attached.
        setStyle(false);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_moregame_button,
                this,
                true);

        mBackgroundView = findViewById(R.id.im_bg);
        mIconView = findViewById(R.id.im_icon);

        // Rotates the whole button to -10, +10, -10 and back to 0 degrees over 700 ms.
        shakeAnimator = ObjectAnimator.ofFloat(this,
                "rotation",
                0f, -10f, 10f, -10f, 0f);
        shakeAnimator.setDuration(700L);
        // setAutoCancel exists from API 18; when this animator starts, it cancels any running
        // animator on the same target and property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            shakeAnimator.setAutoCancel(true);
        }
    }


    /**
     * Always throws after applying the value, so callers must use show() or hide(); code in this
     * class calls super.setVisibility instead.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        throw new RuntimeException("Promote button should not be used setVisibility. Please use show() or hide().");
    }

    public boolean isAvailable() {
        return !icons.isEmpty();
    }

    /**
     * A null or empty URL is only logged. Requests share one tag and use fit(), so the image is
     * sized to the target view once that view is measured.
     */
    public void intoIcon(String url, ImageView iconView) {

        if (TextUtils.isEmpty(url)) {
            Log.w("PromoteAd", "More game button into icon failed.");
            return;
        }

        Picasso.get().load(url).tag("MoreGameButton").transform(transformation).fit().into(iconView);
    }

    /**
     * Returns early when the style is unchanged, so repeated calls do not restart the shake.
     * Background and width change in a posted block using the qb_px_100 or qb_px_50 dimension,
     * which needs the layout params a parent provides.
     */
    public void setStyle(boolean large) {

        final int expectStyle = large ? LARGE_STYLE : SMALL_STYLE;
        if (currentStyle == expectStyle) return;
        currentStyle = expectStyle;

        post(() -> {
            if (large) {
                mBackgroundView.setImageResource(R.drawable.promote_moregame_button_large);
            } else {
                mBackgroundView.setImageResource(R.drawable.promote_moregame_button);
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(large ? R.dimen.qb_px_100 : R.dimen.qb_px_50);

            setLayoutParams(layoutParams);
            requestLayout();
            invalidate();
        });

        if (large) {
            startLargeStyleAnim();
        } else {
            stopLargeStyleAnim();
        }
    }

    private void stopLargeStyleAnim() {

        removeCallbacks(mShakeAnimLoopRunnable);
    }

    private void startLargeStyleAnim() {

        removeCallbacks(mShakeAnimLoopRunnable);
        post(mShakeAnimLoopRunnable);
    }

    private boolean shown;

    /**
     * Removing before posting keeps a single icon loop even if show() is called twice; the first
     * icon loads on the next turn of the message queue.
     */
    public void show() {
        shown = true;

        removeCallbacks(mIconLoopRunnable);
        post(mIconLoopRunnable);

        super.setVisibility(View.VISIBLE);
    }

    public void hide() {
        shown = false;

        removeCallbacks(mIconLoopRunnable);
        super.setVisibility(View.GONE);
    }

    /**
     * Stops both loops but keeps shown and currentStyle, which resumeAllRunnable reads to decide
     * what to restart.
     */
    public void pauseAllRunnable() {
        if (PromoteSDK.isDebug()) {
            Log.d("PromoteAd", "More game button pause runnable.");
        }

        stopLargeStyleAnim();
        removeCallbacks(mIconLoopRunnable);
    }

    public void resumeAllRunnable() {
        if (PromoteSDK.isDebug()) {
            Log.d("PromoteAd", "More game button resume runnable.");
        }

        if (shown) {
            removeCallbacks(mIconLoopRunnable);
            post(mIconLoopRunnable);
        }

        if (currentStyle == LARGE_STYLE) {
            startLargeStyleAnim();
        }
    }

    /**
     * A null or empty list is ignored and the earlier icons stay. A running loop picks up a new
     * list on its next tick, starting from position 0.
     */
    public void setData(List<String> list) {
        if(list != null && !list.isEmpty()){
            icons.clear();
            icons.addAll(list);
            index = 0;
        }
    }

}
