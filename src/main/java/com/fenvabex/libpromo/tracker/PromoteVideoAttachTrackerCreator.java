/*
 * Builds tracking requests for video-attachment promotions, including shield-order clicks counted
 * from the static Constants.adShowTime. Action methods set the action on one reused bean, and
 * pageShow() and accomShieldOrder() also set its ad source. extra() stores the promoted app, icon
 * and position, which createRequest() copies in along with the PromoteTracker device fields.
 * start() is overridden so that shield-order events past the sixth are dropped before the base
 * start() is called.
 */
package com.fenvabex.libpromo.tracker;

import android.text.TextUtils;

import com.fenvabex.libpromo.Constants;

/**
 * description: 视频贴片统计信息添加类
 */
public class PromoteVideoAttachTrackerCreator extends BaseTrackerCreator {

    private String mIconId;
    /**
     * -1 means no position was given, and createRequest() then leaves the ad location unset.
     */
    private int mPosition = -1;
    private String mAppId;
    private TrackerRequestBean requestBean = new TrackerRequestBean();


    protected PromoteVideoAttachTrackerCreator(PromoteTracker tracker) {
        super(tracker);
    }

    public PromoteVideoAttachTrackerCreator show() {
        requestBean.setActionType("show");
        return this;
    }

    public PromoteVideoAttachTrackerCreator pageShow() {
        requestBean.setActionType("show");
        requestBean.setAdSource("accom_page");
        return this;
    }


    public PromoteVideoAttachTrackerCreator click() {
        requestBean.setActionType("click");
        return this;
    }

    //只统计前六次增强
    public PromoteVideoAttachTrackerCreator accomShieldOrder(){
        requestBean.setAdSource("accom_shield");
        requestBean.setActionType("click");
        // Counts outside 1 to 6, such as 0 or 7, keep "first". start() drops those above 6, but a
        // count of 0 or below is still sent as "first".
        String order = "first";
        switch (Constants.adShowTime) {
            case 1:
                order = "first";
                break;
            case 2:
                order = "second";
                break;
            case 3:
                order = "third";
                break;

            case 4:
                order = "fourth";
                break;

            case 5:
                order = "fifth";
                break;

            case 6:
                order = "sixth";
                break;
            default:
                break;
        }
        requestBean.setAccomShieldOrder(order);
        return this;
    }

    @Override
    public void start() {
        // Returns without sending only when a shield order is set and adShowTime is 7 or more,
        // e.g. the seventh shield click is not reported. The order stays on the reused bean, so
        // later events from this same instance are also held to this check.
        if (!TextUtils.isEmpty(requestBean.getAccomShieldOrder()) && Constants.adShowTime > 6) {
            return;
        }
        super.start();
    }

    public PromoteVideoAttachTrackerCreator extra(int position, String appId, String iconId) {
        mAppId = appId;
        mIconId = iconId;
        mPosition = position;
        return this;
    }


    @Override
    protected TrackerRequestBean createRequest() {
        requestBean.setUdid(tracker.udid);
        requestBean.setAppId(tracker.appId);

        requestBean.setDeviceType(tracker.deviceType);
        requestBean.setChannel(tracker.channel);
        // An empty app ID leaves any earlier promoted ID in place, while the icon below is copied
        // even when null.
        if (!TextUtils.isEmpty(mAppId)) {
            requestBean.setPromotedAppId(mAppId);
        }
        requestBean.setIconId(mIconId);
        requestBean.setVersion(tracker.version);
        requestBean.setLocalTime(tracker.getLocalTime());
        requestBean.setLocalTimeZone(tracker.timeZone);
        if (mPosition != -1) {
            // Position 2 gives "table_2".
            requestBean.setAdLocation("table_" + mPosition);
        }
        // Defaults only when no source was set, so "accom_page" or "accom_shield" from earlier
        // calls survive. Because the bean is reused, a show() after pageShow() on the same
        // instance still reports "accom_page".
        if (TextUtils.isEmpty(requestBean.getAdSource())) {
            requestBean.setAdSource("accom_pro");
        }

        return requestBean;
    }
}
