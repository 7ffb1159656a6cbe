/*
 * Works out the app's distribution channel from the string MetaDataUtils returns for
 * KEY_FENVABEX_CHANNEL and sorts it against two fixed sets of channel strings held in the
 * LBPublish and MDPublish enums. getCurrentChannel returns the string only when isLegalChannel
 * finds it in either set, and an empty string otherwise. isForeignChannel checks a hard-coded
 * subset of LBPublish. All matching is exact and case-sensitive against each constant's value
 * field, not its enum name, so GOOGLEPLAY matches "GOOGLE_PLAY".
 */
package com.fenvabex.channels;

import com.fenvabex.utils.MetaDataUtils;

public final class Channels {

    /**
     * 获取当前渠道
     *
     * @return 当前渠道
     */
    public static String getCurrentChannel() {
        String channel = MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL);
        // An unknown or null channel comes back as "" rather than null. For example, "huawei" in
        // lower case gives "" because the match is case-sensitive.
        return isLegalChannel(channel) ? channel : "";
    }

    /**
     * 是否合法的渠道号
     *
     * @param channel 渠道号
     * @return 是否合法
     */
    public static boolean isLegalChannel(String channel) {
        // Every MDPublish value starts with "MD_" and no LBPublish value does, so a string can
        // match at most one set.
        return LBPublish.isLegal(channel) || MDPublish.isLegal(channel);
    }

    /**
     * 是否是国外渠道
     *
     * @param channel 渠道号
     * @return 是否是国外渠道
     */
    public static boolean isForeignChannel(String channel) {
        // Only LBPublish values can be foreign, so any MDPublish value, such as "MD_OPPO", returns
        // false.
        return LBPublish.isForeign(channel);
    }

    public enum LBPublish {

        CHUANYIN("CHUANYIN"),
        ZHOUYI("ZHOUYI"),
        YYY("YYY"),
        XQ2345("XQ2345"),
        BAZHANG("BAZHANG"),

        CHONGCHONG("CHONGCHONG"),
        ZS2345("ZS2345"),
        MEITU("MEITU"),
        ZHANGYUE("ZHANGYUE"),
        SHUNWAN("SHUNWAN"),
        XYX233("XYX233"),

        GOOGLEPLAY("GOOGLE_PLAY"),
        AMAZON("AMAZON"),
        M360("M360"),
        BAIDU("BAIDU"),
        TENCENT("TENCENT"),
        XIAOMI_CPS("XIAOMI_CPS"),

        XIAOMI("XIAOMI"),
        HIAPP("HIAPP"),
        HUAWEI("HUAWEI"),
        HUAWEI_GAME("HUAWEI_GAME"),
        OPPO_APP("OPPO_APP"),
        OPPO("OPPO"),
        VIVO("VIVO"),
        MEIZU("MEIZU"),
        SAMSUNG("SAMSUNG"),
        M4399("M4399"),
        SOGOU("SOGOU"),
        IQIYI("IQIYI"),
        AIYOUXI("AIYOUXI"),
        ANZHI("ANZHI"),
        YINGYONGHUI("YINGYONGHUI"),
        DANGLE("DANGLE"),
        MIGU("MIGU"),
        WANDOUJIA("WANDOUJIA"),
        AUDIT("AUDIT"),

        OPPO_INDIA("OPPO_INDIA"),
        YOUTOU("YOUTOU"),
        TAPTAP("TAPTAP"),
        TOUTIAO("TOUTIAO"),
        TOUTIAO_EXT("TOUTIAO_EXT"),
        KUAISHOU("KUAISHOU"),
        CAFEBAZAAR("CAFE_BAZAAR");

        /**
         * This is the string that is actually matched, and it can differ from the constant name:
         * CAFEBAZAAR matches "CAFE_BAZAAR". The field is public and not final, so assigning to it
         * changes matching for every caller.
         */
        public String value;

        LBPublish(String value) {
            this.value = value;
        }

        /**
         * Scans all constants and calls equals on each stored value, never on the argument. A null
         * channel therefore returns false instead of throwing.
         */
        public static boolean isLegal(String channel) {
            LBPublish[] publishValues = LBPublish.values();
            for (LBPublish publishValue : publishValues) {
                if (publishValue.value.equals(channel)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Seven values count as foreign: GOOGLE_PLAY, AMAZON, SAMSUNG, CAFE_BAZAAR, HIAPP,
         * OPPO_INDIA and CHUANYIN. Any other string, including null, returns false.
         */
        public static boolean isForeign(String channel) {
            if (GOOGLEPLAY.value.equals(channel)) {
                return true;
            }
            if (AMAZON.value.equals(channel)) {
                return true;
            }
            if (SAMSUNG.value.equals(channel)) {
                return true;
            }
            if (CAFEBAZAAR.value.equals(channel)) {
                return true;
            }
            if (HIAPP.value.equals(channel)) {
                return true;
            }
            if (OPPO_INDIA.value.equals(channel)) {
                return true;
            }
            if (CHUANYIN.value.equals(channel)) {
                return true;
            }
            return false;
        }
    }

    public enum MDPublish {

        MD_OPPO("MD_OPPO"),
        MD_M4399("MD_M4399"),
        MD_XYX233("MD_XYX233"),
        MD_XIAOMI("MD_XIAOMI"),
        MD_TAPTAP("MD_TAPTAP"),
        MD_TOUTIAO("MD_TOUTIAO"),
        MD_TOUTIAO_CW("MD_TOUTIAO_CW"),

        MD_TOUTIAO_EXT_CW("MD_TOUTIAO_EXT_CW"),
        MD_TOUTIAO_EXT_GDT("MD_TOUTIAO_EXT_GDT"),
        MD_TOUTIAO_EXT_UROI_CW("MD_TOUTIAO_EXT_UROI_CW"),

        MD_TOUTIAO_EXT("MD_TOUTIAO_EXT"),
        MD_TOUTIAO_EXT_UROI("MD_TOUTIAO_EXT_UROI"),
        MD_TOUTIAO_EXT_KUAISHOU("MD_TOUTIAO_EXT_KUAISHOU");

        public String value;

        MDPublish(String value) {
            this.value = value;
        }

        /**
         * Same exact, case-sensitive scan as LBPublish.isLegal, run over the MD_ values.
         */
        public static boolean isLegal(String channel) {
            MDPublish[] publishValues = MDPublish.values();
            for (MDPublish publishValue : publishValues) {
                if (publishValue.value.equals(channel)) {
                    return true;
                }
            }
            return false;
        }
    }

}
