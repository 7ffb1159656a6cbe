/*
 * Splash ad rules mapped by Jackson: a priority string returned as received and a countdown in
 * seconds that is read back in milliseconds.
 */
package com.fenvabex.ads.manager;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 开屏广告服务端管理规则数据
 */
public class SplashRulesBean extends BaseRulesBean {
    @JsonProperty("splashOriginPriority")
    private String splashPriority;// 开屏广告下发的广告源优先级规则
    @JsonProperty("splashCloseCountdown")
    private int splashCountdown;// 开屏广告最大播放时间(秒)

    /**
     * Example: 5 seconds returns 5000; an absent key leaves 0, which returns 0.
     */
    public int getSplashCountdown() {
        return splashCountdown * 1000;
    }

    public void setSplashCountdown(int splashCountdown) {
        this.splashCountdown = splashCountdown;
    }

    public String getSplashPriority() {
        return splashPriority;
    }

    public void setSplashPriority(String splashPriority) {
        this.splashPriority = splashPriority;
    }

    @Override
    public String toString() {
        return "SplashRulesBean{" +
                "splashCountdown=" + splashCountdown +
                ", splashPriority='" + splashPriority + '\'' +
                '}';
    }
}
