// Stand-in for the longevitysoft plist library's value base (com.longevitysoft.android.xml.plist.domain.PListObject).
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
