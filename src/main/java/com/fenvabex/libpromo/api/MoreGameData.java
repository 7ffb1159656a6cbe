/*
 * Model for the whole more-games page, grouping entries into four sections by display style. Each
 * list starts empty, so a section missing from the JSON reads as an empty list rather than null.
 */
package com.fenvabex.libpromo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多游戏数据：横幅、列表、视频、大图
 */
public class MoreGameData {
    private List<MoreGameBannerAppData> banner = new ArrayList<>();
    private List<MoreGameNormalAppData> normal = new ArrayList<>();
    private List<MoreGameVideoAppData> video = new ArrayList<>();
    private List<MoreGameLargeImageAppData> largeImage = new ArrayList<>();

    public List<MoreGameBannerAppData> getBanner() {
        return banner;
    }

    public List<MoreGameNormalAppData> getNormal() {
        return normal;
    }

    public List<MoreGameVideoAppData> getVideo() {
        return video;
    }

    public List<MoreGameLargeImageAppData> getLargeImage() {
        return largeImage;
    }
}
