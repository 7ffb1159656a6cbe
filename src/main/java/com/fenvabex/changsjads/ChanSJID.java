/*
 * Holds ad unit ids read once from manifest meta-data when the class is first used; the fields are
 * public and not final, so code can replace them later.
 */
package com.fenvabex.changsjads;

import com.fenvabex.utils.MetaDataUtils;

/**
 * 穿山甲广告 id，来自 AndroidManifest 的 meta-data（"****" 表示未配置）
 */
public final class ChanSJID {

    /**
     * ChanSJAds checks this value with Validator.idIsValid before SDK setup.
     */
    public static String APP_ID = MetaDataUtils.getValueCaseToString("CSJ_APP_ID");
    public static String SPLASH_ID = MetaDataUtils.getValueCaseToString("CSJ_SPLASH_ID");
    public static String BANNER_ID = MetaDataUtils.getValueCaseToString("CSJ_BANNER_ID");
    public static String INTER_ID = MetaDataUtils.getValueCaseToString("CSJ_INTER_ID");
    public static String VIDEO_ID = MetaDataUtils.getValueCaseToString("CSJ_VIDEO_ID");
    public static String NATIVE_INTER_ID = MetaDataUtils.getValueCaseToString("CSJ_NATIVE_INTER_ID");
    public static String INTER_AS_VIDEO_ID = MetaDataUtils.getValueCaseToString("CSJ_INTER_AS_VIDEO_ID");
    public static String FEED_ADS = MetaDataUtils.getValueCaseToString("CSJ_FEED_ID");

    private ChanSJID() {
    }
}
