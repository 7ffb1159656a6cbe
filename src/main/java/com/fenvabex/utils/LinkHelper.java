/*
 * Routes a link string the same way as the link helpers in GameUtils. A "|||"-marked link opens
 * the in-app web dialog titled with the privacy detail string resource. Market links go to a store
 * chosen by the FENVABEX_CHANNEL meta-data, and all other links go to a plain view intent. Store
 * helpers throw ActivityNotFoundException upward, and only openUrl and openWebUrl swallow it.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenvabex.R;
import com.fenvabex.dialog.WebDialogFragment;

public final class LinkHelper {

    //Open [url]
    public static void openUrl(Activity activity, String url) {
        // A "|||"-separated link is shown in the in-app web dialog
        String[] parts = url.split("\\|\\|\\|");
        if (parts.length > 1) {
            // The title comes from a string resource, so this dialog suits policy pages;
            // everything after the first marker is dropped.
            openInInnerWindow(activity, activity.getString(R.string.privacy_detail_text_title), parts[0]);
            return;
        }

        try {
            // The marker check above runs on the raw url, so a market link containing "|||" opens
            // in the dialog instead of a store.
            if (url.startsWith("appmarket")) {
                url = url.replace("appmarket", "market");
            }
            if (url.startsWith("market")) {
                openAppMarket(activity, url);
            } else {
                openWebUrl(activity, url);
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private static void openInInnerWindow(Activity activity, String title, String url) {
        WebDialogFragment.show(activity.getFragmentManager(), title, url);
    }

    /**
     * NEW_TASK allows starting from a non-Activity context; a missing viewer is silently ignored.
     */
    public static void openWebUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }


    public static void openAppMarket(Context context, String url) throws ActivityNotFoundException {
        String channel = MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL);

        // A String switch compares with equals; a value that matches no case, including the
        // fallback getStringValue returns when no application info loaded, uses the unpinned
        // default intent.
        switch (channel) {
            case "HUAWEI_GAME":
            case "HUAWEI":
                toHuaweiAppStore(context, url);
                break;
            case "VIVO":
                toVivoAppStore(context, url);
                break;
            case "OPPO_APP":
            case "OPPO":
                toOppoAppStore(context, url);
                break;
            case "XIAOMI":
                toXiaomiAppStore(context, url);
                break;
            default:
                toDefaultAppStore(context, url);
                break;
        }
    }

    private static void toHuaweiAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String pkg = "com.huawei.appmarket";
        intent.setPackage(pkg);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void toVivoAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String pkg = "com.bbk.appstore";
        intent.setPackage(pkg);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void toOppoAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Adds this app's package name as a caller parameter, joined with "&" after the existing
        // query string.
        url += "&caller=" + context.getPackageName();
        String pkg = "com.heytap.market";
        try {
            // Used only as an installed-or-not test; the returned info is ignored.
            context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkg = "com.oppo.market";
        }
        intent.setPackage(pkg);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void toXiaomiAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String pkg = "com.xiaomi.market";
        intent.setPackage(pkg);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * With no package set, the system chooses any handler for the URI, or throws when there is
     * none.
     */
    private static void toDefaultAppStore(Context context, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendMessageToThirdApp() {
    }
}
