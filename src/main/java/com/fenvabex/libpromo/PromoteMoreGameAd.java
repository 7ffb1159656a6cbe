/*
 * Keeps one process-wide instance, set by initMoreGameAd, that drives a floating more-games button
 * in the activity's sdk_frame and a full-screen page listing promoted games. The last button
 * request is remembered in mButtonShown and mButtonParams, so data arriving from loadAd after the
 * button was asked for shows it then. Lifecycle calls forward to the button's runnables, and
 * onDestroy closes the page and removes the button, while the loaded data stays.
 */
package com.fenvabex.libpromo;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.api.MoreGameData;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.adapter.MoreGameAdapter;
import com.fenvabex.libpromo.ui.widget.PromoteMoreGameButton;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多游戏：游戏内按钮与更多游戏页面
 */
public class PromoteMoreGameAd {

    private static PromoteMoreGameAd sInstance;

    private final Activity mActivity;
    private IPromoteAdListener mListener = new IPromoteAdListener.PromoteAdDefaultListener();
    private MoreGameData mData;
    private PromoteMoreGameButton mButton;
    private String mButtonParams;
    private boolean mButtonShown;
    private Dialog mPage;

    private PromoteMoreGameAd(Activity activity) {
        mActivity = activity;
    }

    public static void initMoreGameAd(Activity activity) {
        sInstance = new PromoteMoreGameAd(activity);
    }

    public static PromoteMoreGameAd getInstance() {
        // Null until initMoreGameAd has run.
        return sInstance;
    }

    public void setPromoteAdListener(IPromoteAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        PromoteSDK.loadData("moregame.json", MoreGameData.class, data -> {
            mData = data;
            // Runs the latest button request again now that icons are available; after
            // hideMoreGameButton the flag is false and nothing is shown.
            if (mButtonShown) {
                showMoreGameButton(mButtonParams);
            }
        });
    }

    public boolean isLoaded() {
        return mData != null;
    }

    /**
     * 显示更多游戏按钮
     *
     * @param params "x,y[,1]"：按钮在 sdk_frame 中的左、上位置（像素，缺省在左上角），第三项为 1 时使用大按钮
     */
    public void showMoreGameButton(String params) {
        mButtonShown = true;
        mButtonParams = params;
        if (mButton == null) {
            // Created once and added to sdk_frame with RelativeLayout params, which the cast below
            // relies on.
            mButton = new PromoteMoreGameButton(mActivity);
            ((ViewGroup) mActivity.findViewById(R.id.sdk_frame)).addView(mButton,
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        String[] values = params.split(",");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mButton.getLayoutParams();
        // With "120,300,1" the margins become 120 and 300 and the large style is used; with "120"
        // both margins keep their old values and the small style is used. Values are parsed as
        // float and cut to int, so "12.7" gives 12, and a non-numeric x or y throws
        // NumberFormatException.
        if (values.length > 1) {
            layoutParams.leftMargin = (int) Float.parseFloat(values[0].trim());
            layoutParams.topMargin = (int) Float.parseFloat(values[1].trim());
        }
        mButton.setLayoutParams(layoutParams);
        mButton.setStyle(values.length > 2 && "1".equals(values[2].trim()));
        if (isLoaded()) {
            List<String> icons = new ArrayList<>();
            for (MoreGameNormalAppData app : mData.getNormal()) {
                icons.add(app.getIcon());
            }
            mButton.setData(icons);
            // The button is shown only once it has data and reports itself available.
            if (mButton.isAvailable()) {
                mButton.show();
            }
        }
    }

    public void hideMoreGameButton() {
        mButtonShown = false;
        if (mButton != null) {
            mButton.hide();
        }
    }

    /**
     * 打开更多游戏页面
     */
    public void show() {
        if (!isLoaded()) {
            Log.w("PromoteAd", "More game is not loaded.");
            return;
        }
        // Page rows in order: the banner, each normal app, then the video and large image entries
        // only when non-empty.
        List<Object> items = new ArrayList<>();
        items.add(mData.getBanner());
        items.addAll(mData.getNormal());
        if (!mData.getVideo().isEmpty()) {
            items.add(mData.getVideo());
        }
        if (!mData.getLargeImage().isEmpty()) {
            items.add(mData.getLargeImage());
        }
        Dialog page = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        page.setContentView(R.layout.promote_moregame_page);
        RecyclerView recycler = page.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler.setAdapter(new MoreGameAdapter(items));
        page.findViewById(R.id.btn_close).setOnClickListener(v -> page.dismiss());
        // Clears mPage, tracks leaving the page and notifies onClose, whether the close button or
        // another action closed it.
        page.setOnDismissListener(dialog -> {
            mPage = null;
            PromoteTracker.trackMoreGameEntry().pageOut().start();
            mListener.onClose();
        });
        // Kept so onDestroy can close a page that is still open.
        mPage = page;
        page.show();
        PromoteUtils.hideWindowNavigationBar(page.getWindow());
        PromoteTracker.trackMoreGameEntry().pageIn().start();
        mListener.onShown();
    }

    public void onResume() {
        if (mButton != null) {
            mButton.resumeAllRunnable();
        }
    }

    public void onStop() {
        if (mButton != null) {
            mButton.pauseAllRunnable();
        }
    }

    public void onDestroy() {
        if (mPage != null) {
            mPage.dismiss();
        }
        if (mButton != null) {
            mButton.pauseAllRunnable();
            ((ViewGroup) mButton.getParent()).removeView(mButton);
            // Cleared so a later showMoreGameButton builds and adds a new button.
            mButton = null;
        }
        Picasso.get().cancelTag("MoreGameButton");
    }
}
