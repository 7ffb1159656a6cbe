package com.fenvabex;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvabex.ads.SplashMultipleAd;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.changsjads.ChuanSJSplash;
import com.fenvabex.dialog.PrivacyDialogFragment;
import com.fenvabex.iap.PurchaseRule;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.SPUtils;
import com.fenvabex.view.CopyrightView;

/**
 * 启动页：隐私协议（同意后不再询问）、版权页、开屏广告，然后进入游戏
 */
public class SplashActivity extends AppCompatActivity implements PrivacyDialogFragment.IPrivacyAgreementCallback {
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private FrameLayout mRootView;
    private CopyrightView copyrightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        setContentView(mRootView);

        copyrightView = new CopyrightView(this, mRootView);
        // showSplashAd is driven by this detach event and is not called directly from onCreate or
        // onAction; it also fires when the activity is torn down, which showSplashAd filters with
        // isFinishing().
        copyrightView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                showSplashAd();
            }
        });
        copyrightView.show();

        if (SPUtils.getInstance().getString(KEY_PRIVACY_AGREED).isEmpty()) {
            if (savedInstanceState == null) { // 重建时系统恢复已显示的隐私对话框
                PrivacyDialogFragment.show(getSupportFragmentManager(), this);
            }
        } else {
            copyrightView.hide();
        }
    }

    @Override
    public void onAction(int action) {
        if (action == PrivacyDialogFragment.ACTION_AGREED_AGREEMENT) {
            SPUtils.getInstance().put(KEY_PRIVACY_AGREED, "1");
            copyrightView.hide();
        } else {
            // Any action other than agreeing, such as declining, exits the app.
            AppHelper.exitApp();
        }
    }

    private void showSplashAd() {
        // Ignores the detach that comes from the activity finishing, e.g. after startGame's
        // finish(), so no ad is started on a closing screen.
        if (isFinishing()) {
            return;
        }
        if (AdManager.get().isEnableSplashAd() && !PurchaseRule.getInstance().isDisableSplashAd()) {
            SplashMultipleAd splashAd = new SplashMultipleAd();
            splashAd.addAdElement("SDK", new ChuanSJSplash(this, mRootView));
            splashAd.setNextListener(this::startGame);
            splashAd.showSplash();
        } else {
            startGame();
        }
    }

    private void startGame() {
        GameUtils.startAppActivity(this);
        finish();
    }
}
