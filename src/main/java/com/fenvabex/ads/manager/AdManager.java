/*
 * Holds the ad rules that the server sends and answers queries about them for the rest of the app,
 * through a single shared instance. init() first loads any cached server response and then
 * requests a fresh one. A successful fresh response overwrites the rules and the on/off switches,
 * and is cached for next time. Getters return the parsed rule bean for each ad type, or the
 * default set by the caller when none was parsed. Listeners are told once the request finishes,
 * whether it succeeded or failed.
 */
package com.fenvabex.ads.manager;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理，获取服务器下发的广告规则数据
 */
public final class AdManager {
    /**
     * Preference key under which the last successfully parsed server response is stored as raw
     * text.
     */
    private static final String ADS_MANAGE_CACHE = "ad_control_params";
    private static final AdManager MANAGER = new AdManager();

    /**
     * Parsed rules from the cache or the server; null until a parse yields a bean for that type.
     */
    private SplashRulesBean splashRules;
    private BannerRulesBean bannerRules;
    private RewardedAdRulesBean rewardedAdRules;
    private InterstitialRulesBean interstitialRules;

    /**
     * Fallbacks supplied by the caller, returned by the getters while the parsed rule is null.
     */
    private SplashRulesBean defaultSplashRules;
    private BannerRulesBean defaultBannerRules;
    private RewardedAdRulesBean defaultRewardedAdRules;
    private InterstitialRulesBean defaultInterstitialRules;

    /**
     * Switch state before any server data arrives: splash is off and the other three are on, until
     * a cached or fresh response replaces them.
     */
    private boolean enableBannerAd = true;
    private boolean enableSplashAd = false;
    private boolean enableRewardedAd = true;
    private boolean enableInterstitialAd = true;

    private List<OnInitializeFinishListener> initializeFinishListeners;

    /**
     * Set only in the network callbacks, so a cache hit alone does not mark initialization
     * finished.
     */
    private boolean initFinish;
    private boolean debugModule;

    public static AdManager get() {
        return MANAGER;
    }

    /**
     * Must be called before init(), because the base URL is chosen from this flag when the request
     * is built.
     */
    public static void setDebugModule(boolean debugModule) {
        AdManager.get().setDebug(debugModule);
    }

    /**
     * 初始化广告规则
     */
    public static void init() {
        get().getAdsManageParamsFromCache();
        get().requestAdsManageParams();
    }

    private void setDebug(boolean debug) {
        this.debugModule = debug;
    }

    /**
     * Private so MANAGER stays the only instance.
     */
    private AdManager() {

    }

    public boolean isInitFinish() {
        return initFinish;
    }

    public boolean isEnableSplashAd() {
        return enableSplashAd;
    }

    public boolean isEnableBannerAd() {
        return enableBannerAd;
    }

    public boolean isEnableRewardedAd() {
        return enableRewardedAd;
    }

    public boolean isEnableInterstitialAd() {
        return enableInterstitialAd;
    }

    /**
     * Duplicates are skipped by equals(). A listener added after initFinish is already true gets
     * no callback, so callers should check isInitFinish() first.
     */
    public void addOnInitializeFinishListener(OnInitializeFinishListener onInitializeFinishListener) {
        if (initializeFinishListeners == null) {
            initializeFinishListeners = new ArrayList<>();
        }
        if (!initializeFinishListeners.contains(onInitializeFinishListener)) {
            initializeFinishListeners.add(onInitializeFinishListener);
        }
    }

    /**
     * Removing from a list that was never created just creates an empty one, so this never throws
     * on a fresh manager.
     */
    public void removeOnInitializeFinishListener(OnInitializeFinishListener onInitializeFinishListener) {
        if (initializeFinishListeners == null) {
            initializeFinishListeners = new ArrayList<>();
        }

        initializeFinishListeners.remove(onInitializeFinishListener);
    }

    public void setDefaultBannerRules(BannerRulesBean banDefaultRules) {
        this.defaultBannerRules = banDefaultRules;
    }

    public void setDefaultSplashRules(SplashRulesBean splashDefaultRules) {
        this.defaultSplashRules = splashDefaultRules;
    }

    public void setDefaultRewardedAdRules(RewardedAdRulesBean rewardedAdDefaultRules) {
        this.defaultRewardedAdRules = rewardedAdDefaultRules;
    }

    public void setDefaultInterstitialRules(InterstitialRulesBean interDefaultRules) {
        this.defaultInterstitialRules = interDefaultRules;
    }

    /**
     * The parsed rule wins over the default; if the server's channelManageInfo was empty, parse()
     * returned null and the default is used.
     */
    public BannerRulesBean getBannerRules() {
        if (bannerRules == null) return defaultBannerRules;
        return bannerRules;
    }

    public SplashRulesBean getSplashRules() {
        if (splashRules == null) return defaultSplashRules;
        return splashRules;
    }

    public RewardedAdRulesBean getRewardedAdRules() {
        if (rewardedAdRules == null) return defaultRewardedAdRules;
        return rewardedAdRules;
    }

    public InterstitialRulesBean getInterstitialRules() {
        if (interstitialRules == null) return defaultInterstitialRules;
        return interstitialRules;
    }

    /**
     * 获取服务器广告管理规则
     */
    private void requestAdsManageParams() {
        Log.d("WJUtils", "Start get ads rules from server...");
        // Identifies the app, channel, device and build to the server, which may return different
        // rules per channel or version.
        HttpRequest request = new HttpRequest.ClientBuilder()
                .addUrlParams("channel", MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL))
                .addUrlParams("appId", AppInfoUtils.getPackageName())
                .addUrlParams("uuid", DeviceUtils.getDeviceIdentifiers())
                .addUrlParams("version", AppInfoUtils.getVersionCode() + "")
                .build();
        // 服务器地址
        String url = debugModule ? "http://192.168.0.23:9090/" : "https://ads-api.example/";
        // Both callbacks set initFinish and notify listeners, so waiting code is always released.
        // On failure, whatever the cache or defaults supplied stays in effect.
        HttpUtils.getInstance().get(
                "",
                url + "ad_management/app/ad_manage_info/v0806",
                request,
                new StringCallback() {
                    @Override
                    public void onFailure(Throwable t) {
                        logw("Server request failed.", t);
                        initFinish = true;
                        notifyInitFinishListener();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Only a response that parses fully with act == 1 is cached, so a bad
                        // reply never overwrites a good cached one.
                        if (parseResponseData(response)) {
                            setAdsManageParamsCache(response);
                        }

                        initFinish = true;
                        notifyInitFinishListener();
                    }
                });
    }

    private void notifyInitFinishListener() {
        if (initializeFinishListeners != null) {
            for (OnInitializeFinishListener listener : initializeFinishListeners) {
                // Null entries can be added through addOnInitializeFinishListener, so they are
                // skipped here.
                if (listener != null) {
                    listener.onFinish(this);
                }
            }
        }
    }

    /**
     * 从本地缓存中获取服务器下发的广告规则数据
     */
    private void getAdsManageParamsFromCache() {
        Log.d("WJUtilsAndroid", "Get ads manage param from cache...");
        String cacheContent = SPUtils.getInstance().getString(ADS_MANAGE_CACHE, "");
        // An empty cache leaves the switches at their initial values and the rules null, so the
        // getters fall back to defaults.
        if (!TextUtils.isEmpty(cacheContent)) {
            parseResponseData(cacheContent);
        }
    }

    /**
     * 将本次获取的广告服务数据缓存到本地
     *
     * @param dataContent 服务器返回的广告服务规则数据
     */
    private void setAdsManageParamsCache(String dataContent) {
        SPUtils.getInstance().put(ADS_MANAGE_CACHE, dataContent);
    }

    /**
     * @return 是否解析出了有效的广告规则（只缓存有效的规则）
     */
    private boolean parseResponseData(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing "act" key throws JSONException, which is logged below, and the method
                // returns false.
                int status = jsonObject.getInt("act");
                if (1 == status) {
                    JSONObject manageData = jsonObject.getJSONObject("data");
                    // Switches are parsed before the rule beans. If the bean parsing then throws,
                    // the switches are already updated while some beans may still hold older
                    // values.
                    parseAdSwitchInfo(manageData);
                    parseAdManageInfo(manageData);
                    Log.d("WJUtils", "Get ad rules from server finish.");
                    return true;
                } else {
                    logw("Server error code(" + status + "), msg(" + jsonObject.getString("msg") + ")", null);
                }
            } catch (JSONException e) {
                // The Jackson exceptions are subclasses of IOException, so they must be caught
                // before it.
                logw("Parse json error.", e);
            } catch (JsonParseException e) {
                logw("Parse json error.", e);
            } catch (JsonMappingException e) {
                logw("Parse json error.", e);
            } catch (IOException e) {
                logw("Parse json error.", e);
            }
        } else {
            logw("Server response is null.", null);
        }
        return false;
    }

    private void parseAdManageInfo(JSONObject data) throws JSONException, IOException {
        // One JSON string holds the keys for all four ad types; each bean picks out its own keys
        // and ignores the rest.
        String content = data.getString("channelManageInfo");

        bannerRules = (BannerRulesBean) new BannerRulesBean().parse(content);
        splashRules = (SplashRulesBean) new SplashRulesBean().parse(content);
        rewardedAdRules = (RewardedAdRulesBean) new RewardedAdRulesBean().parse(content);
        // The "awardSwitch" object lives beside channelManageInfo, and its inverted flag overrides
        // any value Jackson mapped into the bean. For example, a server value of true gives
        // enableRewardImmediately false.
        if (rewardedAdRules != null) {
            JSONObject awardSwitch = data.getJSONObject("awardSwitch");
            rewardedAdRules.setEnableRewardImmediately(!awardSwitch.getBoolean("awardSwitch"));
        }
        interstitialRules = (InterstitialRulesBean) new InterstitialRulesBean().parse(content);
    }

    private void parseAdSwitchInfo(JSONObject data) throws JSONException {
        JSONObject adSwitch = data.getJSONObject("adSwitch");
        // Any of these four keys missing throws JSONException, and the whole response is treated
        // as invalid.
        enableBannerAd = adSwitch.getBoolean("banSwitch");
        enableRewardedAd = adSwitch.getBoolean("getFreeSwitch");
        enableInterstitialAd = adSwitch.getBoolean("interSwitch");
        enableSplashAd = adSwitch.getBoolean("splashSwitch");
    }

    private void logw(String log, Throwable t) {
        Log.w("WJUtilsAndroid", "Get ad rules failed. " + log,t);
    }

    /**
     * Called with the manager so the listener can read the rules directly.
     */
    public interface OnInitializeFinishListener{
        void onFinish(AdManager adManager);
    }
}
