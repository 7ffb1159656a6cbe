// Stand-in for the Pangle ad SDK splash ad (com.bytedance.sdk.openadsdk.TTSplashAd): its view reports show when
// attached, then counts down and reports time over; its "skip" child reports skip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    static final long COUNTDOWN_MILLIS = 3000;

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean finished;

    TTSplashAd(Context context) {
        // In this stub, no tap on the splash view reports onAdClicked, unlike the SDK, which
        // reports a click when the user taps the ad.
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.parseColor("#BBDEFB"));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTag("skip");
        skip.setOnClickListener(v -> finish(true));
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                }
                TTAdNative.MAIN.postDelayed(() -> finish(false), COUNTDOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void finish(boolean skipped) {
        if (finished || listener == null) {
            return;
        }
        finished = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
