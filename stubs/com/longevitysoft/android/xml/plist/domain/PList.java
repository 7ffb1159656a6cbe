// Stand-in for the longevitysoft plist library's document (com.longevitysoft.android.xml.plist.domain.PList).
package com.longevitysoft.android.xml.plist.domain;

public class PList {
    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
