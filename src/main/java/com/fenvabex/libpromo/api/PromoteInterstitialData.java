/*
 * Model of one interstitial promotion, filled by field-level JSON binding as it has no setters.
 * Its nested MaterialsBean, a name plus a picture URL, is also used by MoreGameAppData, so a
 * change to it affects both.
 */
package com.fenvabex.libpromo.api;

/**
 * 推广插屏数据
 */
public class PromoteInterstitialData {
    private String appId;
    private String icon;
    private String appLink;
    private String linkType;
    private String materialType;
    private MaterialsBean materials;

    public String getAppId() {
        return appId;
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

    public String getMaterialType() {
        return materialType;
    }

    public MaterialsBean getMaterials() {
        return materials;
    }

    public static class MaterialsBean {
        private String name;
        private String pic;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
