// Stand-in for the longevitysoft plist library's <string> value (com.longevitysoft.android.xml.plist.domain.String).
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {
    private java.lang.String value;

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }
}
