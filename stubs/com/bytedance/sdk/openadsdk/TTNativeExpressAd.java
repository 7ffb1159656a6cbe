// Stand-in for the Pangle ad SDK express ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd): render() answers on
// the main looper with a view of the slot's express size (dp); a click on it reports a click, its "dislike" child
// offers the dislike reasons (a custom dislike dialog if one is set). An interaction ad shows once: show, dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    private static final List<FilterWord> FILTER_WORDS = Arrays.asList(
            new FilterWord("1", "不感兴趣"), new FilterWord("2", "内容质量差"), new FilterWord("3", "重复看到"));

    private final Context context;
    private final AdSlot slot;
    private final boolean interaction;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Activity dislikeActivity;
    private TTDislikeDialogAbstract dislikeDialog;
    private FrameLayout view;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interaction) {
        this.context = context;
        this.slot = slot;
        this.interaction = interaction;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int millis) {
        // the stand-in serves one creative per ad: nothing to rotate
    }

    /**
     * This stub drops the listener, unlike the SDK, which reports download progress to it for ads
     * that download an app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * This stub always gives browser type, while the SDK returns each ad's own type, including
     * download.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public List<FilterWord> getFilterWords() {
        return FILTER_WORDS;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeActivity = activity;
        dislikeCallback = callback;
    }

    /**
     * Rendering always succeeds in this stub with a plain placeholder view, and onRenderFail is
     * never called, though the SDK calls it when rendering fails.
     */
    public void render() {
        TTAdNative.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            float width = slot.getExpressViewAcceptedWidth();
            float height = slot.getExpressViewAcceptedHeight();
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density + 0.5f), (int) (height * density + 0.5f)));
            view.setBackgroundColor(Color.LTGRAY);
            TextView label = new TextView(context);
            label.setText("Ad " + slot.getCodeId());
            view.addView(label);
            TextView dislike = new TextView(context);
            dislike.setText("×");
            dislike.setTag("dislike");
            dislike.setOnClickListener(v -> showDislike());
            view.addView(dislike, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
            if (!interaction) {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        listener.onAdShow(v, getInteractionType());
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
            listener.onRenderSuccess(view, width, height);
        });
    }

    /**
     * This stub only posts the show and dismiss callbacks and puts nothing on screen, unlike the
     * SDK, which shows the ad in a dialog over the activity.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (!interaction || shown || view == null || !(listener instanceof AdInteractionListener)) {
            return;
        }
        shown = true;
        TTAdNative.MAIN.post(() -> listener.onAdShow(view, getInteractionType()));
        TTAdNative.MAIN.post(((AdInteractionListener) listener)::onAdDismiss);
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener = null;
        dislikeCallback = null;
    }

    private void showDislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        if (dislikeCallback == null) {
            return;
        }
        String[] names = new String[FILTER_WORDS.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = FILTER_WORDS.get(i).getName();
        }
        new AlertDialog.Builder(dislikeActivity)
                .setItems(names, (dialog, which) -> dislikeCallback.onSelected(which, names[which]))
                .setOnCancelListener(dialog -> dislikeCallback.onCancel())
                .show();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
