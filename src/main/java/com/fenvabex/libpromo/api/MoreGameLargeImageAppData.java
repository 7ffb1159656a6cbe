package com.fenvabex.libpromo.api;

/**
 * 更多游戏大图应用
 */
public class MoreGameLargeImageAppData extends MoreGameAppData {
}
