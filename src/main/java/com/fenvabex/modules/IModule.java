package com.fenvabex.modules;

import com.fenvabex.IActivityLifecycle;
import com.fenvabex.IApplicationLifecycle;

/**
 * 游戏各个模块的接口主要定义模块跟模块之间的交互以及cpp与模块之间的通讯
 */
public interface IModule extends IActivityLifecycle, IApplicationLifecycle {

    /**
     * 接受来自cpp的消息
     *
     * @param messageID  消息ID
     * @param strMessage 携带的数据
     */
    void onReceiveCppMessage(int messageID, String strMessage);

    /**
     * 接受来自cpp的消息, 返回数据到cpp
     *
     * @param messageID  消息ID
     * @param strMessage 携带的数据
     */
    String onReceiveCppMessageAndReturn(int messageID, String strMessage);
}
