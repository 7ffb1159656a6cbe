/*
 * Static wrapper over the ByteDance AppLog SDK. init reads the app name and id from manifest
 * meta-data and starts AppLog, and the other methods pass register and purchase results to
 * GameReportHelper.
 */
package com.fenvabex.libtoutiaolog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

/** 头条log */
public final class LBTouTiaoLog {

    public static void init(Context context) {
        String appName = MetaDataUtils.getValueCaseToString("toutiao_log_appname");
        String appId = MetaDataUtils.getValueCaseToString("toutiao_log_appid");
        LogUtils.I("toutiao_logsdk init " + appName + "|" + appId);

        // AppLog is not started when the id is empty or equals the literal "****".
        if (TextUtils.isEmpty(appId) || appId.equals("****")) return;
        InitConfig config = new InitConfig(appId, appName);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        AppLog.init(context, config);
    }

    public static void setRegister(String method, boolean isSuccess) {
        LogUtils.D("toutiao_log : register--method: " + method + "is_success" + isSuccess);
        // 上报注册事件
        GameReportHelper.onEventRegister(method, isSuccess);
    }

    public static void setPurchase(boolean isSuccess, int amount) {
        // The amount is integer-divided by 100 before it is reported, so 650 is sent as 6 and any
        // value below 100 as 0.
        LogUtils.D("toutiao_log : purchase--amount: " + amount + "is_success" + isSuccess);
        // 上报付费事件
        GameReportHelper.onEventPurchase(null, null, null, 0, null, null, isSuccess, amount / 100);
    }

}
