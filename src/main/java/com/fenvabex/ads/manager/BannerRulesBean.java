/*
 * Banner ad rules, filled by Jackson from the server's JSON keys. Interval getters convert seconds
 * to milliseconds, and the refresh interval is clamped to at least 15 seconds on read.
 */
package com.fenvabex.ads.manager;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 横幅广告服务端管理规则
 */
public class BannerRulesBean extends BaseRulesBean {
    @JsonProperty("banIfDisCloseButt")
    private boolean enableBannerClose;
    @JsonProperty("banIfClickRefresh")
    private boolean enableBannerClickRefresh;//是否允许点击广告后刷新广告
    @JsonProperty("banRefreshInterval")
    private int bannerRefreshInterval;//自动刷新间隔(秒) 最小15秒
    @JsonProperty("banButtInterval")
    private int bannerShowInterval;//关闭广告后再次打开间隔(秒)
    @JsonProperty("banOriginPriority")
    private String bannerPriority;//横幅广告下发的广告源优先级规则
    @JsonProperty("banNatiButtSize")
    private int bannerCloseButtonScale;//横幅广告关闭按钮的大小比例

    public boolean isEnableBannerClose() {
        return enableBannerClose;
    }

    public void setEnableBannerClose(boolean enableBannerClose) {
        this.enableBannerClose = enableBannerClose;
    }

    public boolean isEnableBannerClickRefresh() {
        return enableBannerClickRefresh;
    }

    public void setEnableBannerClickRefresh(boolean enableBannerClickRefresh) {
        this.enableBannerClickRefresh = enableBannerClickRefresh;
    }

    /**
     * Clamps values below 15 seconds and writes the clamp back into the field, so later reads and
     * toString() show the clamped value. For example, 10 becomes 15 and returns 15000, while 30
     * returns 30000.
     */
    public int getBannerRefreshInterval() {
        if (15 > bannerRefreshInterval) {
            bannerRefreshInterval = 15;
        }
        return bannerRefreshInterval * 1000;
    }

    public void setBannerRefreshInterval(int bannerRefreshInterval) {
        this.bannerRefreshInterval = bannerRefreshInterval;
    }

    /**
     * Not clamped, so a value of 0 returns 0 ms.
     */
    public int getBannerShowInterval() {
        return bannerShowInterval * 1000;
    }

    public void setBannerShowInterval(int bannerShowInterval) {
        this.bannerShowInterval = bannerShowInterval;
    }

    public String getBannerPriority() {
        return bannerPriority;
    }

    public void setBannerPriority(String bannerPriority) {
        this.bannerPriority = bannerPriority;
    }

    /**
     * Returned as received, with no scaling applied.
     */
    public int getBannerCloseButtonScale() {
        return bannerCloseButtonScale;
    }

    public void setBannerCloseButtonScale(int bannerCloseButtonScale) {
        this.bannerCloseButtonScale = bannerCloseButtonScale;
    }

    @Override
    public String toString() {
        return "BannerRulesBean{" +
                "enableBannerClose=" + enableBannerClose +
                ", enableBannerClickRefresh=" + enableBannerClickRefresh +
                ", bannerRefreshInterval=" + bannerRefreshInterval +
                ", bannerShowInterval=" + bannerShowInterval +
                ", bannerPriority='" + bannerPriority + '\'' +
                ", bannerCloseButtonScale=" + bannerCloseButtonScale +
                '}';
    }
}
