// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog): keeps the init config and the events
// reported after init (name and JSON params), as the SDK queues them for upload.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLog {
    private static final String TAG = "AppLog";

    private static boolean enableLog;
    private static InitConfig config;
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AppLog() {
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (enableLog) Log.d(TAG, "init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    public static InitConfig getInitConfig() {
        return config;
    }

    /** Queues an event; events before init are dropped as the SDK does. */
    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            Log.w(TAG, "AppLog not initialized, drop event " + event);
            return;
        }
        String record = event + "|" + (params == null ? "{}" : params.toString());
        EVENTS.add(record);
        if (enableLog) Log.d(TAG, "event " + record);
    }

    /** The events queued since init, as "event|params". */
    public static List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
