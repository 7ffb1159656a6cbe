/*
 * Builds the tracking request for an in-app interstitial ad. Callers pick an action with show(),
 * click() or the other action methods and attach the ad with extra(). createRequest() then copies
 * the device and app fields from the shared PromoteTracker, plus the ad's IDs, into one
 * TrackerRequestBean that the instance keeps and reuses. Action methods only overwrite the action
 * type, so the last one called before the request is built wins.
 */
package com.fenvabex.libpromo.tracker;

import com.fenvabex.libpromo.api.PromoteInterstitialData;

/**
 * 插屏统计信息添加类
 *
 * @hide
 */
public class PromoteInterTrackerCreator extends BaseTrackerCreator {
    /**
     * Created once per instance and filled in place, so values from an earlier build stay unless a
     * later build overwrites them.
     */
    private TrackerRequestBean requestBean = new TrackerRequestBean();
    private PromoteInterstitialData data;

    public PromoteInterTrackerCreator(PromoteTracker tracker) {
        super(tracker);
    }

    @Deprecated
    public PromoteInterTrackerCreator get() {
        requestBean.setActionType("get");
        return this;
    }

    @Deprecated
    public PromoteInterTrackerCreator buffer() {
        requestBean.setActionType("buffer");
        return this;
    }

    public PromoteInterTrackerCreator show() {
        requestBean.setActionType("show");
        return this;
    }

    public PromoteInterTrackerCreator click() {
        requestBean.setActionType("click");
        return this;
    }

    public PromoteInterTrackerCreator videoComplete() {
        requestBean.setActionType("playOver");
        return this;
    }

    public PromoteInterTrackerCreator videoSkip(){
        requestBean.setActionType("palySkip");
        return this;
    }

    public PromoteInterTrackerCreator extra(PromoteInterstitialData data) {
        this.data = data;
        return this;
    }


    @Override
    protected TrackerRequestBean createRequest() {
        requestBean.setUdid(tracker.udid);
        requestBean.setAppId(tracker.appId);
        requestBean.setDeviceType(tracker.deviceType);
        requestBean.setChannel(tracker.channel);
        requestBean.setVersion(tracker.version);
        requestBean.setLocalTime(tracker.getLocalTime());
        requestBean.setLocalTimeZone(tracker.timeZone);

        //客户端插屏
        requestBean.setAdSource("inner");
        requestBean.setAdShowType("inter");

        // Requires extra() to have supplied a non-null ad, since data is dereferenced here without
        // a check.
        requestBean.setPromotedAppId(data.getAppId());

        String materialType = data.getMaterialType();
        PromoteInterstitialData.MaterialsBean materials = data.getMaterials();
        requestBean.setIconId(data.getIcon());
        // Only "pic" and "vid" add material IDs: "pic" sends the material's picture and "vid"
        // sends the material's name as the video ID. Any other type, including null, sends just
        // the icon, and materials is read only inside these branches.
        if ("pic".equals(materialType)) {
            requestBean.setPictureId(materials.getPic());
        } else if ("vid".equals(materialType)) {
            requestBean.setVideoId(materials.getName());
        }
        return requestBean;
    }
}
