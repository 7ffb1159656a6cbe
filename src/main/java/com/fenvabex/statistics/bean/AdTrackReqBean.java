/*
 * Ad and promotion event body that adds promoted-app, source, display and media fields to the
 * common ones. Each field is a String, so under the inherited NON_NULL rule any field never set is
 * left out of the JSON.
 */
package com.fenvabex.statistics.bean;

/**
 * 广告/推广事件
 */
public class AdTrackReqBean extends BaseTrackReqBean {
    private String promotedAppId;
    private String adSource;
    private String adShowType;
    private String adLocation;
    private String pictureId;
    private String videoId;

    public void setPromotedAppId(String promotedAppId) {
        this.promotedAppId = promotedAppId;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdShowType(String adShowType) {
        this.adShowType = adShowType;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
