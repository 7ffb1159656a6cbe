/*
 * Model of one app entry on the more-games page, filled by field-level JSON binding since it has
 * no setters. The adapter shows icon for list entries and the materials picture for banner and row
 * entries.
 */
package com.fenvabex.libpromo.api;

/**
 * 更多游戏页面中的一个推广应用
 */
public class MoreGameAppData {
    private String appId;
    private String appName;
    private String icon;
    private String appLink;
    private String linkType;
    private int groupId;
    private int index;
    private PromoteInterstitialData.MaterialsBean materials;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getLinkType() {
        return linkType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIndex() {
        return index;
    }

    public PromoteInterstitialData.MaterialsBean getMaterials() {
        return materials;
    }
}
