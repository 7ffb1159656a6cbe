/*
 * Holds the fields of one tracking event as strings, all null until a creator sets them, with
 * plain getters and setters and no validation. Each creator in this package fills one instance in
 * its createRequest() and returns it. Fields a creator never sets stay null, so an event carries
 * only the fields its ad type uses.
 */
package com.fenvabex.libpromo.tracker;

public class TrackerRequestBean {
    /**
     * Device identifier, copied from PromoteTracker for every event.
     */
    private String udid;
    /**
     * ID of the app sending the event, as opposed to promotedAppId below, which is the app being
     * advertised.
     */
    private String appId;
    private String promotedAppId;
    private String deviceType;
    private String channel;
    private String version;
    /**
     * Event kind set by the creators' action methods, e.g. "show", "click", "playOver" or
     * "pageIn"; the last action call before sending wins.
     */
    private String actionType;
    /**
     * Placement family: "inner" for interstitials, "moregame_new" for the more-games page, and
     * "accom_pro", "accom_page" or "accom_shield" for video attachments.
     */
    private String adSource;
    /**
     * Layout within the placement, such as "inter", "banner", "list", "video" or "picture"; video
     * attachments leave it null.
     */
    private String adShowType;
    /**
     * Entry point kept on the tracker by the more-games creator; only more-games events set it.
     */
    private String entranceSource;
    private String pictureId;
    /**
     * More-games video events fill videoName, while interstitial video events put the material
     * name in videoId instead.
     */
    private String videoName;
    private String pictureName;
    private String iconId;
    private String videoId;
    /**
     * Slot text whose format depends on the creator: an index like "4", a group and index like
     * "3_2", or "table_" plus a position.
     */
    private String adLocation;

    /**
     * Set only by the shield-order action, to "first" through "sixth". Its presence is what makes
     * that creator's start() check the show count.
     */
    private String accomShieldOrder;
    /**
     * Both time fields are read from the tracker when the request is built, not when the action
     * method was called.
     */
    private String localTime;
    private String localTimeZone;


    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPromotedAppId() {
        return promotedAppId;
    }

    public void setPromotedAppId(String promotedAppId) {
        this.promotedAppId = promotedAppId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdShowType() {
        return adShowType;
    }

    public void setAdShowType(String adShowType) {
        this.adShowType = adShowType;
    }

    public String getEntranceSource() {
        return entranceSource;
    }

    public void setEntranceSource(String entranceSource) {
        this.entranceSource = entranceSource;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getLocalTimeZone() {
        return localTimeZone;
    }

    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    public String getAccomShieldOrder() {
        return accomShieldOrder;
    }

    public void setAccomShieldOrder(String accomShieldOrder) {
        this.accomShieldOrder = accomShieldOrder;
    }


    /**
     * Omits iconId and videoId, so output from this method does not show those two values even
     * when they are set.
     */
    @Override
    public String toString() {
        return "TrackerRequestBean{" +
                "udid='" + udid + '\'' +
                ", appId='" + appId + '\'' +
                ", promotedAppId='" + promotedAppId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", channel='" + channel + '\'' +
                ", version='" + version + '\'' +
                ", actionType='" + actionType + '\'' +
                ", adSource='" + adSource + '\'' +
                ", adShowType='" + adShowType + '\'' +
                ", entranceSource='" + entranceSource + '\'' +
                ", pictureId='" + pictureId + '\'' +
                ", videoName='" + videoName + '\'' +
                ", pictureName='" + pictureName + '\'' +
                ", adLocation='" + adLocation + '\'' +
                ", accomShieldOrder='" + accomShieldOrder + '\'' +
                ", localTime='" + localTime + '\'' +
                ", localTimeZone='" + localTimeZone + '\'' +
                '}';
    }
}
