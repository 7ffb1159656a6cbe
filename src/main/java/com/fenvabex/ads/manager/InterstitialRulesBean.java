/*
 * Interstitial ad rules, mapped by Jackson from the server's keys. Time getters turn seconds into
 * milliseconds, and the total show count falls back to 999 when it is not set.
 */
package com.fenvabex.ads.manager;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 插屏广告服务端管理规则数据
 */
public class InterstitialRulesBean extends BaseRulesBean {
    /**
     * Field initializers act as defaults, so "pro" stays when the key is absent from the JSON.
     */
    @JsonProperty("interShowType")
    private String interRulesType = "pro";// 插屏规则类型，默认 pro
    @JsonProperty("interPriNatiFirInterval")
    private int interFirstShowInterval;// 进游戏后首次弹出插屏间隔(秒)
    @JsonProperty("interDayMaxTime")
    private int interPlayDayLimit;// 插屏每日播放次数上限
    @JsonProperty("interOneMaxTime")
    private int interPlaySingleLimit;// 插屏单次游戏播放次数上限
    /**
     * An absent key leaves this at 0, which the getter turns into 999.
     */
    @JsonProperty("interInterDisInterval")
    private int promoteAdShowTime;// 插屏一共可成功显示的次数（未设置时为999次）
    @JsonProperty("interDelayCloseCountdown")
    private int interCloseButtonShowDelay;//插屏关闭按钮延迟出现时间(秒)
    @JsonProperty("interCloseCountdown")
    private int interCountdown;// 插屏广告（最少）的可关闭时间(秒)
    @JsonProperty("interNatiButtSize")
    private int interCloseButtonScale;// 插屏广告关闭按钮大小比例
    @JsonProperty("interPriOriginPriority")
    private String interPriority;// 插屏下发的广告源优先级规则
    @JsonProperty("interPriNatiInterval")
    private int interShowInterval;// 插屏弹出间隔(秒)
    /**
     * The count, limit, scale and probability fields are returned as received.
     */
    @JsonProperty("interProMinCount")
    private int interVacancyValue;// 插屏积攒值
    @JsonProperty("interProApiProbability")
    private int apiInterProbabilityValue;// API插屏出现概率值
    @JsonProperty("interProNativeProbability")
    private int nativeInterProbabilityValue;// 模板插屏出现概率值
    @JsonProperty("interProSdkProbability")
    private int sdkInterProbabilityValue;// SDK插屏出现概率值
    @JsonProperty("interProVideoProbability")
    private int videoInterProbabilityValue;// 视频插屏出现概率值

    public int getInterPlayDayLimit() {
        return interPlayDayLimit;
    }

    public void setInterPlayDayLimit(int interPlayDayLimit) {
        this.interPlayDayLimit = interPlayDayLimit;
    }

    public int getInterPlaySingleLimit() {
        return interPlaySingleLimit;
    }

    public void setInterPlaySingleLimit(int interPlaySingleLimit) {
        this.interPlaySingleLimit = interPlaySingleLimit;
    }

    /**
     * Example: a first-show interval of 5 seconds returns 5000.
     */
    public int getInterFirstShowInterval() {
        return interFirstShowInterval * 1000;
    }

    public void setInterFirstShowInterval(int interFirstShowInterval) {
        this.interFirstShowInterval = interFirstShowInterval;
    }

    public String getInterRulesType() {
        return interRulesType;
    }

    public void setInterRulesType(String interRulesType) {
        this.interRulesType = interRulesType;
    }

    /**
     * Any value of zero or below, including an unset key or a negative one, returns 999; for
     * example, -3 gives 999 and 20 gives 20.
     */
    public int getPromoteAdShowTime() {
        if (0 >= promoteAdShowTime) {
            return 999;
        }
        return promoteAdShowTime;
    }

    public void setPromoteAdShowTime(int promoteAdShowTime) {
        this.promoteAdShowTime = promoteAdShowTime;
    }

    /**
     * Seconds to milliseconds; 3 returns 3000.
     */
    public int getInterCloseButtonShowDelay() {
        return interCloseButtonShowDelay * 1000;
    }

    public void setInterCloseButtonShowDelay(int interCloseButtonShowDelay) {
        this.interCloseButtonShowDelay = interCloseButtonShowDelay;
    }

    /**
     * Seconds to milliseconds, like the other time getters here.
     */
    public int getInterCountdown() {
        return interCountdown * 1000;
    }

    public void setInterCountdown(int interCountdown) {
        this.interCountdown = interCountdown;
    }

    public int getInterCloseButtonScale() {
        return interCloseButtonScale;
    }

    public void setInterCloseButtonScale(int interCloseButtonScale) {
        this.interCloseButtonScale = interCloseButtonScale;
    }

    public String getInterPriority() {
        return interPriority;
    }

    public void setInterPriority(String interPriority) {
        this.interPriority = interPriority;
    }

    /**
     * Seconds to milliseconds; 30 returns 30000.
     */
    public int getInterShowInterval() {
        return interShowInterval * 1000;
    }

    public void setInterShowInterval(int interShowInterval) {
        this.interShowInterval = interShowInterval;
    }

    public int getInterVacancyValue() {
        return interVacancyValue;
    }

    public void setInterVacancyValue(int interVacancyValue) {
        this.interVacancyValue = interVacancyValue;
    }

    /**
     * The four probability getters return raw values, with no scaling and no check that they add
     * up to any total.
     */
    public int getApiInterProbabilityValue() {
        return apiInterProbabilityValue;
    }

    public void setApiInterProbabilityValue(int apiInterProbabilityValue) {
        this.apiInterProbabilityValue = apiInterProbabilityValue;
    }

    public int getNativeInterProbabilityValue() {
        return nativeInterProbabilityValue;
    }

    public void setNativeInterProbabilityValue(int nativeInterProbabilityValue) {
        this.nativeInterProbabilityValue = nativeInterProbabilityValue;
    }

    public int getSdkInterProbabilityValue() {
        return sdkInterProbabilityValue;
    }

    public void setSdkInterProbabilityValue(int sdkInterProbabilityValue) {
        this.sdkInterProbabilityValue = sdkInterProbabilityValue;
    }

    public int getVideoInterProbabilityValue() {
        return videoInterProbabilityValue;
    }

    public void setVideoInterProbabilityValue(int videoInterProbabilityValue) {
        this.videoInterProbabilityValue = videoInterProbabilityValue;
    }

    @Override
    public String toString() {
        return "InterstitialRulesBean{" +
                "interRulesType='" + interRulesType + '\'' +
                ", promoteAdShowTime=" + promoteAdShowTime +
                ", interCloseButtonShowDelay=" + interCloseButtonShowDelay +
                ", interCountdown=" + interCountdown +
                ", interCloseButtonScale=" + interCloseButtonScale +
                ", interPriority='" + interPriority + '\'' +
                ", interShowInterval=" + interShowInterval +
                ", interVacancyValue=" + interVacancyValue +
                ", apiInterProbabilityValue=" + apiInterProbabilityValue +
                ", nativeInterProbabilityValue=" + nativeInterProbabilityValue +
                ", sdkInterProbabilityValue=" + sdkInterProbabilityValue +
                ", videoInterProbabilityValue=" + videoInterProbabilityValue +
                '}';
    }
}
