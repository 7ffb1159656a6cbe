package com.fenvabex.libpromo.api;

/**
 * 更多游戏视频应用
 */
public class MoreGameVideoAppData extends MoreGameAppData {
}
