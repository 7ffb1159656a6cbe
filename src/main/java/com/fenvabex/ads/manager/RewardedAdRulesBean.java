/*
 * Rewarded ad rules, filled by Jackson from the shared JSON. The reward-immediately flag is then
 * overridden by AdManager from a separate server object, and the time getters convert seconds to
 * milliseconds.
 */
package com.fenvabex.ads.manager;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 激励广告服务端管理规则数据
 */
public class RewardedAdRulesBean extends BaseRulesBean {
    /**
     * Defaults to true. Jackson may set it from an "awardSwitch" key in the same JSON, but
     * AdManager afterwards sets it to the inverse of the server's separate awardSwitch flag.
     */
    @JsonProperty("awardSwitch")
    private boolean enableRewardImmediately = true;// 广告播完是否立即获得奖励
    @JsonProperty("getFreeIfDisVideoOnly")
    private boolean rewardedVideoOnly;// 是否只提供视频广告
    @JsonProperty("getFreeOriginPriority")
    private String rewardedPriority;// 激励广告下发的广告源优先级规则
    @JsonProperty("getFreeNatiButtSize")
    private int rewardedInterCloseButtonScale;// 激励视频广告中关闭按钮的大小比例
    @JsonProperty("getFreeInterCloseCountdown")
    private int rewardedInterCountdown;// 激励视频广告最少观看时间(秒)
    @JsonProperty("getFreeDelayCloseCountdown")
    private int rewardedInterCloseButtonShowDelay;// （激励视频的）关闭按钮的延迟出现时间(秒)

    public boolean isRewardedVideoOnly() {
        return rewardedVideoOnly;
    }

    public void setRewardedVideoOnly(boolean rewardedVideoOnly) {
        this.rewardedVideoOnly = rewardedVideoOnly;
    }

    public String getRewardedPriority() {
        return rewardedPriority;
    }

    public void setRewardedPriority(String rewardedPriority) {
        this.rewardedPriority = rewardedPriority;
    }

    /**
     * The value here reflects AdManager's override, not just what Jackson mapped.
     */
    public boolean isEnableRewardImmediately() {
        return enableRewardImmediately;
    }

    public void setEnableRewardImmediately(boolean enableRewardImmediately) {
        this.enableRewardImmediately = enableRewardImmediately;
    }

    public int getRewardedInterCloseButtonScale() {
        return rewardedInterCloseButtonScale;
    }

    public void setRewardedInterCloseButtonScale(int rewardedInterCloseButtonScale) {
        this.rewardedInterCloseButtonScale = rewardedInterCloseButtonScale;
    }

    /**
     * Seconds to milliseconds; 15 returns 15000.
     */
    public int getRewardedInterCountdown() {
        return rewardedInterCountdown * 1000;
    }

    public void setRewardedInterCountdown(int rewardedInterCountdown) {
        this.rewardedInterCountdown = rewardedInterCountdown;
    }

    /**
     * Seconds to milliseconds; 0 (unset) returns 0.
     */
    public int getRewardedInterCloseButtonShowDelay() {
        return rewardedInterCloseButtonShowDelay * 1000;
    }

    public void setRewardedInterCloseButtonShowDelay(int rewardedInterCloseButtonShowDelay) {
        this.rewardedInterCloseButtonShowDelay = rewardedInterCloseButtonShowDelay;
    }

    @Override
    public String toString() {
        return "RewardedAdRulesBean{" +
                "enableRewardImmediately=" + enableRewardImmediately +
                ", rewardedPriority='" + rewardedPriority + '\'' +
                ", rewardedInterCloseButtonScale=" + rewardedInterCloseButtonScale +
                ", rewardedInterCountdown=" + rewardedInterCountdown +
                ", rewardedInterCloseButtonShowDelay=" + rewardedInterCloseButtonShowDelay +
                '}';
    }
}
