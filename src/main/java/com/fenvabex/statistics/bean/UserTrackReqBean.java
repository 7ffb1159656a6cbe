/*
 * User behaviour event body. It adds device details, a session flag, a source, a custom event
 * name, purchase data and the extra strings v1 to v8 to the common fields.
 */
package com.fenvabex.statistics.bean;

/**
 * 用户行为事件（启动、安装/活跃、会话、购买、自定义）
 */
public class UserTrackReqBean extends BaseTrackReqBean {
    private String deviceModel;
    private String osVersion;
    /**
     * A primitive int, so under the inherited NON_NULL rule it is never omitted; it is written as
     * 0 when unset.
     */
    private int sessionFlag;
    private String actionSource;
    private String customEvent;
    private String currency;
    /**
     * Boxed, so purchaseCost is left out of the JSON until setPurchaseCost is called, even though
     * the setter takes a primitive double.
     */
    private Double purchaseCost;
    private String purchaseItem;
    private String v1;
    private String v2;
    private String v3;
    private String v4;
    private String v5;
    private String v6;
    private String v7;
    private String v8;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSessionFlag(int sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public void setActionSource(String actionSource) {
        this.actionSource = actionSource;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPurchaseCost(double purchaseCost) {
        this.purchaseCost = purchaseCost;
    }

    public void setPurchaseItem(String purchaseItem) {
        this.purchaseItem = purchaseItem;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    public void setV5(String v5) {
        this.v5 = v5;
    }

    public void setV6(String v6) {
        this.v6 = v6;
    }

    public void setV7(String v7) {
        this.v7 = v7;
    }

    public void setV8(String v8) {
        this.v8 = v8;
    }
}
