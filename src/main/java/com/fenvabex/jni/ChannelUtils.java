/*
 * Answers string queries from the native layer by action code, mostly as "Y" or "N" flags taken
 * from the application's ChannelsFeature switches. Each call fetches the feature object again from
 * ModuleProvider and then picks one switch per code. The more-games code is handed back to the
 * native side through WJUtils, the language code returns the feature's language string, and
 * unknown codes return an empty string.
 */
package com.fenvabex.jni;

import com.fenvabex.channels.ChannelsFeature;
import com.fenvabex.modules.ModuleProvider;

import wj.utils.WJUtils;

public final class ChannelUtils {

    private static final String TAG = "android-ChannelUtils";


    private static final int ACTION_RETURN_STR_IS_ALLOW_STORE = 1000;  //商店、首页.返回N或Y字符串
    private static final int ACTION_RETURN_STR_IS_OPEN_STORE_ON_NETWORK_ERROR = 1001;  //商店网络错误的时候也是否可以打开商店.返回N或Y字符串
    private static final int ACTION_RETURN_STR_IS_ALLOW_IAP_REMOVE_ADS = 1002;  //内购是否支持去广告.返回N或Y字符串

    private static final int ACTION_RETURN_STR_IS_ALLOW_INFO = 1101;  //私隐政策按钮是否显示.返回Y或N字符串
    private static final int ACTION_RETURN_STR_IS_ALLOW_LIKEUS = 1102;  //喜欢我们按钮是否显示.返回Y或N字符串
    private static final int ACTION_RETURN_STR_IS_ALLOW_CONTACTUS = 1103;  //联系我们按钮是否显示.返回Y或N字符串
    private static final int ACTION_RETURN_STR_IS_ALLOW_RATEUS = 1104;  //是否显示五星好评按钮。返回Y或N字符串
    private static final int ACTION_RETURN_STR_IS_ITEM_SWITCH_REDEEMCODE = 1105;  //是否启用兑换码功能按钮。返回Y或N字符串
    private static final int ACTION_RETURN_STR_IS_ALLOW_READ_BTN = 1106;   // 是否允许显示read按钮
    /**
     * Public, unlike the other codes, and answered by the native layer rather than by a
     * ChannelsFeature switch.
     */
    public static final int ACTION_RETURN_STR_IS_ALLOW_MOREGAME = 1107;     // 是否允许更多游戏按钮，交由 c++ 层返回
    private static final int ACTION_RETURN_STR_IS_ALLOW_FORPARENT = 1108;   // 是否允许家长开关

    private static final int ACTION_RETURN_STR_IS_ALL_ITEM_CAN_GETFREE_UNLOCK = 1301;  //是否可以看广告关卡解锁。返回Y或N字符串
    private static final int ACTION_RETURN_STR_IS_ENABLE_GETFREE_UNLOCK_GAME = 1302;  //全解锁

    private static final int ACTION_RETURN_STR_IS_NEED_CHECK_SIGNATURE = 1201;  //是否开启验签。返回Y或N字符串
    private static final int ACTION_RETURN_STR_GET_SYSTEM_LANGUAGE = 1402;

    private static final int ACTION_RETURN_STR_IS_NOTCHSCREEN = 1501;
    private static final int ACTION_RETURN_STR_GET_NOTCH_WIDTH = 1502;

    /**
     * Also filled at class initialization, so the first use of the class already calls
     * ModuleProvider.get().getApplication().
     */
    private static ChannelsFeature channelsFeature = ModuleProvider.get().getApplication().getGameFeatureSwitch();

    public static String android_call_action_return_string(int action, String param) {
        // Fetched again on every request, so each answer comes from the switch object returned at
        // that call, not the one captured when the class initialized.
        channelsFeature = ModuleProvider.get().getApplication().getGameFeatureSwitch();
        // Example: action 1104 with isEnableRateUsItem true yields "Y". The param argument is
        // ignored for every code except 1107.
        switch (action) {
            case ACTION_RETURN_STR_IS_ALLOW_STORE:
                return channelsFeature.isEnableStore() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_OPEN_STORE_ON_NETWORK_ERROR:
                return channelsFeature.isEnableStoreOnOffline() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ALLOW_IAP_REMOVE_ADS:
                return channelsFeature.isEnableRemoveAdsAfterPurchase() ? "Y" : "N";

            case ACTION_RETURN_STR_IS_ALLOW_INFO:
                return channelsFeature.isEnableInfoButton() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ALLOW_LIKEUS:
                return channelsFeature.isEnableLikeUsItem() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ALLOW_CONTACTUS:
                return channelsFeature.isEnableContactUsItem() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ALLOW_RATEUS:
                return channelsFeature.isEnableRateUsItem() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ITEM_SWITCH_REDEEMCODE:
                return channelsFeature.isEnableRedeemCodeItem() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ALLOW_READ_BTN:
                return channelsFeature.isEnableCandyReadBookButton() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ALLOW_MOREGAME:
                // Sends the same action and param to the native side and returns its string
                // directly.
                return WJUtils.cpp_action_retstring(action, param);
            case ACTION_RETURN_STR_IS_ALLOW_FORPARENT:
                return channelsFeature.isEnableForParentFeature() ? "Y" : "N";

            case ACTION_RETURN_STR_IS_ALL_ITEM_CAN_GETFREE_UNLOCK:
                return channelsFeature.isEnableItemRewardedAd() ? "Y" : "N";
            case ACTION_RETURN_STR_IS_ENABLE_GETFREE_UNLOCK_GAME:
                return channelsFeature.isEnableSceneRewardedAd() ? "Y" : "N";

            case ACTION_RETURN_STR_IS_NEED_CHECK_SIGNATURE:
                return channelsFeature.isEnableSignatureVerifyFeature() ? "Y" : "N";

            case ACTION_RETURN_STR_GET_SYSTEM_LANGUAGE:
                // Returned as ChannelsFeature gives it, without mapping to Y or N.
                return channelsFeature.getCurrentLanguage();

            case ACTION_RETURN_STR_IS_NOTCHSCREEN:
                // A fixed answer that does not depend on the device or on channelsFeature.
                return "N";

            case ACTION_RETURN_STR_GET_NOTCH_WIDTH:
                // Both the notch width and any unlisted action yield an empty string rather than
                // null.
                return "";
            default:
                return "";
        }
    }

}
