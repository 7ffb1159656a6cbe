/*
 * Common fields of every statistics event request. When serialized with Jackson they are read from
 * the private fields directly, since 7 of the 9 have setters only, and fields left null are
 * omitted. Subclasses add event-specific fields on top.
 */
package com.fenvabex.statistics.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 统计事件请求体的公共字段
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseTrackReqBean {
    private String udid;
    private String appId;
    private String channel;
    private String version;
    private String deviceType;
    private String actionType;
    private String localTime;
    private String localTimeZone;
    /**
     * Boxed, so it is omitted until setGroupId is called; as a primitive it would always be
     * written, as 0 when unset.
     */
    private Integer groupId;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
