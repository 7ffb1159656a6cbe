/*
 * Helpers for the promotion UI: opening a promoted app's link and hiding a window's navigation
 * bar.
 */
package com.fenvabex.libpromo.utils;

import android.content.ActivityNotFoundException;
import android.view.Window;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LinkHelper;

public final class PromoteUtils {

    private PromoteUtils() {}

    /**
     * 打开推广应用链接，商店链接交给当前渠道的应用商店，其余用浏览器打开
     */
    public static void openUrl(String link, String linkType) {
        // Only a linkType of exactly market goes to the app store, and a missing store app is
        // silently ignored; any other value, null included, opens the link in a browser.
        if ("market".equals(linkType)) {
            try {
                LinkHelper.openAppMarket(PromoteSDK.getContext(), link);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            LinkHelper.openWebUrl(PromoteSDK.getContext(), link);
        }
    }

    public static void hideWindowNavigationBar(Window window) {
        GameUtils.hideWindowNavigationBar(window);
    }
}
