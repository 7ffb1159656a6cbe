/*
 * Keeps the purchase state and the per-ad-type disable flags in one process-wide object, persisted
 * as a single JSON string under the purchase_rule key through SPUtils. The instance is built when
 * the class is first initialized and loads the cached JSON at that point. Setters change memory
 * only, and commit must be called to write all eight flags back. Because each setter returns the
 * same object, several can be chained before one commit.
 */
package com.fenvabex.iap;

import android.util.Log;

import com.fenvabex.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRule {

    /**
     * Eager singleton whose constructor reads the cache, so loading happens once at class
     * initialization and not on each getInstance call.
     */
    private static final PurchaseRule INSTANCE = new PurchaseRule();

    private static final String PURCHASE_CACHE = "purchase_rule";

    private static final String KEY_PURCHASED = "purchased";

    private static final String KEY_BANNER = "disable_banner";
    private static final String KEY_SPLASH = "disable_splash";
    private static final String KEY_FEEDLIST = "disable_feedlist";
    private static final String KEY_REWARDED = "disable_rewarded";
    private static final String KEY_INTERSTITIAL = "disable_interstitial";
    private static final String KEY_PROMOTE_MOREGAME = "disable_promote_moregame";
    private static final String KEY_PROMOTE_INTERSTITIAL = "disable_promote_interstitial";


    private boolean purchased;
    private boolean disableBanner;
    private boolean disableSplashAd;
    private boolean disableFeedListAd;
    private boolean disableRewardedAd;
    private boolean disableInterstitial;
    private boolean disablePromoteMoreGame;
    private boolean disablePromoteInterstitial;

    public static PurchaseRule getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE is the only object and every caller shares its flags.
     */
    private PurchaseRule(){
        initPurchaseRules();
    }

    public boolean isPurchased() {
        return purchased;
    }

    public PurchaseRule setPurchased(boolean purchased) {
        this.purchased = purchased;
        return this;
    }

    public boolean isDisableBanner() {
        return disableBanner;
    }

    public PurchaseRule setDisableBanner(boolean disableBanner) {
        this.disableBanner = disableBanner;
        return this;
    }

    public boolean isDisableSplashAd() {
        return disableSplashAd;
    }

    public PurchaseRule setDisableSplashAd(boolean disableSplashAd) {
        this.disableSplashAd = disableSplashAd;
        return this;
    }

    public boolean isDisableFeedListAd() {
        return disableFeedListAd;
    }

    public PurchaseRule setDisableFeedListAd(boolean disableFeedListAd) {
        this.disableFeedListAd = disableFeedListAd;
        return this;
    }

    public boolean isDisableRewardedAd() {
        return disableRewardedAd;
    }

    public PurchaseRule setDisableRewardedAd(boolean disableRewardedAd) {
        this.disableRewardedAd = disableRewardedAd;
        return this;
    }

    public boolean isDisableInterstitial() {
        return disableInterstitial;
    }

    public PurchaseRule setDisableInterstitial(boolean disableInterstitial) {
        this.disableInterstitial = disableInterstitial;
        return this;
    }

    public boolean isDisablePromoteMoreGame() {
        return disablePromoteMoreGame;
    }

    public PurchaseRule setDisablePromoteMoreGame(boolean disablePromoteMoreGame) {
        this.disablePromoteMoreGame = disablePromoteMoreGame;
        return this;
    }

    public boolean isDisablePromoteInterstitial() {
        return disablePromoteInterstitial;
    }

    public PurchaseRule setDisablePromoteInterstitial(boolean disablePromoteInterstitial) {
        this.disablePromoteInterstitial = disablePromoteInterstitial;
        return this;
    }

    /**
     * Writes every field, so a string produced here always contains each key that
     * initPurchaseRules reads. The whole state is stored as one string under the single cache key.
     */
    public void commit() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_PURCHASED, purchased);
            json.put(KEY_BANNER, disableBanner);
            json.put(KEY_SPLASH, disableSplashAd);
            json.put(KEY_FEEDLIST, disableFeedListAd);
            json.put(KEY_REWARDED, disableRewardedAd);
            json.put(KEY_INTERSTITIAL, disableInterstitial);
            json.put(KEY_PROMOTE_MOREGAME, disablePromoteMoreGame);
            json.put(KEY_PROMOTE_INTERSTITIAL, disablePromoteInterstitial);
            SPUtils.getInstance().put(PURCHASE_CACHE, json.toString());
            Log.d("WJUtilsAndroid", "Purchase rule changed.");
        } catch (JSONException e) {
            Log.d("WJUtilsAndroid", "Commit purchase rule failed.", e);
        }
    }

    private void initPurchaseRules() {
        // With no cached value, every flag keeps its default of false.
        String val = SPUtils.getInstance().getString(PURCHASE_CACHE, null);
        if (val == null) return;
        // Text that does not parse as JSON fails at the constructor and leaves every flag false.
        try {
            JSONObject json = new JSONObject(val);
            // Keys are read in this order, and getBoolean throws on a missing or non-boolean key.
            // Fields assigned before the failure keep their cached values and the rest stay false.
            // Example: a string lacking disable_splash loads purchased and disable_banner and
            // leaves the other six false.
            this.purchased = json.getBoolean(KEY_PURCHASED);
            this.disableBanner = json.getBoolean(KEY_BANNER);
            this.disableSplashAd = json.getBoolean(KEY_SPLASH);
            this.disableFeedListAd = json.getBoolean(KEY_FEEDLIST);
            this.disableRewardedAd = json.getBoolean(KEY_REWARDED);
            this.disableInterstitial = json.getBoolean(KEY_INTERSTITIAL);
            this.disablePromoteMoreGame = json.getBoolean(KEY_PROMOTE_MOREGAME);
            this.disablePromoteInterstitial = json.getBoolean(KEY_PROMOTE_INTERSTITIAL);
        } catch (JSONException e) {
            Log.d("WJUtilsAndroid", "Init purchase rule failed.", e);
        }
    }
}
