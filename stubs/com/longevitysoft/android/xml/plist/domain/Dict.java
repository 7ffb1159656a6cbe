// Stand-in for the longevitysoft plist library's <dict> value (com.longevitysoft.android.xml.plist.domain.Dict).
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {
    private final Map<java.lang.String, PListObject> configMap = new HashMap<>();

    public void putConfig(java.lang.String key, PListObject value) {
        configMap.put(key, value);
    }

    /** The <string> value under key, or null when the key is missing. */
    public String getConfiguration(java.lang.String key) {
        return (String) configMap.get(key);
    }
}
