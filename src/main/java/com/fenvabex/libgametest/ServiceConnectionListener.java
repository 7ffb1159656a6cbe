/*
 * Callback pair for the outcome of FenvabexGameTestServer.connect.
 */
package com.fenvabex.libgametest;

/**
 * 游戏测试控制台的连接结果
 */
public interface ServiceConnectionListener {

    void onConnected();

    void onConnectFailed();
}
