/*
 * Writes log lines at four levels, all under one tag held in a single shared Config.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * 日志输出，标签由 {@link Config#setLogTag(String)} 设置
 */
public final class LogUtils {
    /**
     * Single shared Config; a tag set through getConfig() applies to every later call from any
     * caller.
     */
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void D(String msg) {
        Log.d(CONFIG.logTag, msg);
    }

    public static void I(String msg) {
        Log.i(CONFIG.logTag, msg);
    }

    public static void W(String msg) {
        Log.w(CONFIG.logTag, msg);
    }

    public static void E(String msg) {
        Log.e(CONFIG.logTag, msg);
    }

    public static final class Config {
        /**
         * Used as the tag until setLogTag is called.
         */
        private String logTag = "LogUtils";

        /**
         * Returns this so further settings can be chained.
         */
        public Config setLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }
    }
}
