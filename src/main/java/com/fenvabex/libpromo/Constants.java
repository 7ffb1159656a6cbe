/*
 * Shared promote-module values: the server base address and a public mutable counter of video
 * overlay shows.
 */
package com.fenvabex.libpromo;

public final class Constants {

    /**
     * 推广数据与统计服务器
     */
    public static final String PROMOTE_URL = "https://gamepromote.gamestudio-cn.example/promote/";

    /**
     * 视频贴片显示次数
     */
    public static int adShowTime;

    private Constants() {}
}
