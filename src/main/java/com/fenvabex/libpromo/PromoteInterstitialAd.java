/*
 * Loads interstitial data asynchronously through PromoteSDK and, once loaded, shows its picture in
 * a full-screen dialog; a tap opens the app link and records a click, and showing records a show
 * event. Listener calls mirror these events.
 */
package com.fenvabex.libpromo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.fenvabex.libpromo.api.PromoteInterstitialData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.squareup.picasso.Picasso;

/**
 * 推广插屏：全屏展示推广应用素材，点击打开应用链接
 */
public class PromoteInterstitialAd {

    private final Activity mActivity;
    private IPromoteAdListener mListener = new IPromoteAdListener.PromoteAdDefaultListener();
    private PromoteInterstitialData mData;

    public PromoteInterstitialAd(Activity activity) {
        mActivity = activity;
    }

    public void setPromoteAdListener(IPromoteAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // The callback stores whatever arrives, and isLoaded is true from then on.
        PromoteSDK.loadData("interstitial.json", PromoteInterstitialData.class, data -> mData = data);
    }

    public boolean isLoaded() {
        return mData != null;
    }

    public void show() {
        // Copies the data to a local so the handlers use the ad that was shown even if a later
        // load replaces mData; show expects isLoaded() to be true.
        final PromoteInterstitialData data = mData;
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.promote_interstitial);
        ImageView picture = dialog.findViewById(R.id.im_bg);
        Picasso.get().load(data.getMaterials().getPic()).into(picture);
        picture.setOnClickListener(v -> {
            PromoteUtils.openUrl(data.getAppLink(), data.getLinkType());
            PromoteTracker.trackInterEntry().click().extra(data).start();
            mListener.onClick();
        });
        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        // onClose fires on any dismissal, whether from the close button or otherwise.
        dialog.setOnDismissListener(d -> mListener.onClose());
        dialog.show();
        PromoteUtils.hideWindowNavigationBar(dialog.getWindow());
        PromoteTracker.trackInterEntry().show().extra(data).start();
        mListener.onShown();
    }
}
