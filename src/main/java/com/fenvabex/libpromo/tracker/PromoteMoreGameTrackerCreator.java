/*
 * Builds tracking requests for the more-games page and its entry points. Callers choose an action
 * and may set the entry with entry(), the app with extra(MoreGameAppData) or an entry picture name
 * with extra(String). createRequest() then fills the reused bean from the shared PromoteTracker.
 * The entry is stored on the tracker rather than in this object, so it carries over to later
 * creators built from the same tracker. The app's concrete type decides which layout fields are
 * sent.
 */
package com.fenvabex.libpromo.tracker;

import com.fenvabex.libpromo.api.MoreGameAppData;
import com.fenvabex.libpromo.api.MoreGameBannerAppData;
import com.fenvabex.libpromo.api.MoreGameLargeImageAppData;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;
import com.fenvabex.libpromo.api.MoreGameVideoAppData;

/**
 * 更多精品统计信息添加类
 *
 * @hide
 */
public class PromoteMoreGameTrackerCreator extends BaseTrackerCreator {
    private TrackerRequestBean requestBean = new TrackerRequestBean();
    private MoreGameAppData data;

    protected PromoteMoreGameTrackerCreator(PromoteTracker tracker) {
        super(tracker);
    }

    @Deprecated
    public PromoteMoreGameTrackerCreator get() {
        requestBean.setActionType("get");
        return this;
    }

    @Deprecated
    public PromoteMoreGameTrackerCreator buffer() {
        requestBean.setActionType("buffer");
        return this;
    }

    public PromoteMoreGameTrackerCreator show() {
        requestBean.setActionType("show");
        return this;
    }

    public PromoteMoreGameTrackerCreator click() {
        requestBean.setActionType("click");
        return this;
    }

    public PromoteMoreGameTrackerCreator pageIn() {
        requestBean.setActionType("pageIn");
        return this;
    }

    public PromoteMoreGameTrackerCreator pageOut() {
        requestBean.setActionType("pageOut");
        return this;
    }

    public PromoteMoreGameTrackerCreator videoStart() {
        requestBean.setActionType("videoPlay");
        return this;
    }

    public PromoteMoreGameTrackerCreator videoComplete() {
        requestBean.setActionType("playOver");
        return this;
    }

    public PromoteMoreGameTrackerCreator extra(MoreGameAppData data) {
        this.data = data;
        return this;
    }

    // 入口来源，之后的更多游戏统计沿用此入口
    public PromoteMoreGameTrackerCreator entry(String entry) {
        // Writes shared tracker state, so every later more-games request from this tracker reports
        // this entry until another call replaces it.
        tracker.currentEntry = entry;
        return this;
    }

    // 入口图片名称
    public PromoteMoreGameTrackerCreator extra(String pictureName) {
        // Set on the bean at once; a large-image app passed to the other extra() overwrites this
        // name when the request is built.
        requestBean.setPictureName(pictureName);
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
        // Read at build time, so an entry() call on any creator sharing this tracker before this
        // point is included.
        requestBean.setEntranceSource(tracker.currentEntry);

        //客户端更多游戏按钮运营应用
        requestBean.setAdSource("moregame_new");
        // The checks run in this order and the first matching type wins. If data is null or
        // matches none, only the common fields and the ad source are sent.
        if (data instanceof MoreGameBannerAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("banner");
            requestBean.setAdLocation(String.valueOf(data.getIndex()));
        } else if (data instanceof MoreGameNormalAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("list");
            requestBean.setIconId(data.getIcon());
            // List slots combine group and index, e.g. group 3 and index 2 give "3_2"; the other
            // types send only the index.
            requestBean.setAdLocation(data.getGroupId() + "_" + data.getIndex());
        } else if (data instanceof MoreGameVideoAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("video");
            requestBean.setIconId(data.getIcon());
            // Video and large-image apps require non-null materials here.
            requestBean.setVideoName(data.getMaterials().getName());
            requestBean.setAdLocation(String.valueOf(data.getIndex()));
        } else if (data instanceof MoreGameLargeImageAppData) {
            requestBean.setPromotedAppId(data.getAppId());
            requestBean.setAdShowType("picture");
            requestBean.setIconId(data.getIcon());
            requestBean.setPictureId(data.getMaterials().getPic());
            requestBean.setPictureName(data.getMaterials().getName());
            requestBean.setAdLocation(String.valueOf(data.getIndex()));
        }
        return requestBean;
    }
}
