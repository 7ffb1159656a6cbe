/*
 * Reads and writes string values in one private SharedPreferences file, opened through the
 * application that ModuleProvider holds.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.modules.ModuleProvider;

/**
 * SharedPreferences 的读写
 */
public final class SPUtils {
    private static final String DEFAULT_NAME = "spUtils";
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = ModuleProvider.get().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but every wrapper opens the same named file, so all of them
     * see the same values.
     */
    public static SPUtils getInstance() {
        return new SPUtils(DEFAULT_NAME);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, while reads see the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
}
