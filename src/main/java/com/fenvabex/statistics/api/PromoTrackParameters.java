/*
 * Carries the values of one promotion tracking event: the promoted app, the promotion type, the
 * action and extra key-value data.
 */
package com.fenvabex.statistics.api;

import java.util.Map;

/**
 * 推广（内部广告）统计参数
 */
public class PromoTrackParameters {
    private final String adAppId;
    private final String promoType;
    private final String action;
    private final Map<String, String> extData;

    public PromoTrackParameters(String adAppId, String promoType, String action, Map<String, String> extData) {
        this.adAppId = adAppId;
        this.promoType = promoType;
        this.action = action;
        this.extData = extData;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getPromoType() {
        return promoType;
    }

    public String getAction() {
        return action;
    }

    public String getExtData(String key) {
        // Returns null for an absent key. The map is held by reference and must not be null when
        // this is called.
        return extData.get(key);
    }
}
