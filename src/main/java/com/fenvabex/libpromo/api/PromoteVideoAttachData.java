/*
 * Model for the video attachment promotion: a flag, a more-games picture and a list of app
 * entries, with each nested type matching one JSON object. Fields are set only by field-level
 * binding.
 */
package com.fenvabex.libpromo.api;

import java.util.List;

/**
 * 视频贴片数据：猜你喜欢列表与更多游戏图片
 */
public class PromoteVideoAttachData {
    private boolean ifShowReNotPop;
    private MoreGamePicBean moreGamePic;
    /**
     * Unlike MoreGameData's lists this has no default, so it stays null when the key is absent
     * from the JSON.
     */
    private List<TableDataBean> tableData;

    public boolean isIfShowReNotPop() {
        return ifShowReNotPop;
    }

    public MoreGamePicBean getMoreGamePic() {
        return moreGamePic;
    }

    public List<TableDataBean> getTableData() {
        return tableData;
    }

    public static class MoreGamePicBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class TableDataBean {
        private String appId;
        private String appName;
        private String icon;
        private String appLink;
        private String linkType;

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
    }
}
