package com.fenvabex.libpromo.api;

/**
 * 更多游戏横幅应用
 */
public class MoreGameBannerAppData extends MoreGameAppData {
}
