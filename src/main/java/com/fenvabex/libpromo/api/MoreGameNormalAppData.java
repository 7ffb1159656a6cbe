package com.fenvabex.libpromo.api;

/**
 * 更多游戏列表应用
 */
public class MoreGameNormalAppData extends MoreGameAppData {
}
