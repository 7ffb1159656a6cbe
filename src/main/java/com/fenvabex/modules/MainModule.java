/*
 * Handles messages from the native game side by message ID. The void handler performs actions and
 * may answer later through WJUtils.sendMessageToCpp, while the returning handler answers at once
 * with a string. The current Activity is looked up from ModuleProvider on each message rather than
 * stored, and yes/no answers use "1" and "0" throughout.
 */
package com.fenvabex.modules;

import android.app.Activity;
import android.content.Intent;

import com.fenvabex.channels.Channels;
import com.fenvabex.dialog.GiftCodeDialogFragment;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LinkHelper;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MediaStoreUtils;
import com.fenvabex.utils.permission.PermissionUtils;

import java.io.File;

import wj.utils.ReviewFeatureControl;
import wj.utils.WJUtils;

/**
 * 游戏的通用消息：链接、兑换码、审核状态、应用与设备信息、权限、媒体库
 */
public class MainModule implements IModule {

    private Activity activity() {
        return ModuleProvider.get().getActivity();
    }

    @Override
    public void onReceiveCppMessage(int messageID, String strMessage) {
        // Message IDs not listed here are ignored.
        switch (messageID) {
            case WJUtils.ACTION_VOID_OPEN_URL:
                LinkHelper.openUrl(activity(), strMessage);
                break;
            case WJUtils._ACTION_VOID_GIFT_CODE_SHOW_DIALOG:
                // Only a successful code verification is reported back, with an empty payload;
                // other outcomes send nothing.
                GiftCodeDialogFragment.show(activity().getFragmentManager(), status -> {
                    if (status == GiftCodeDialogFragment.STATUS_VERIFY_SUCCESS) {
                        WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_GIFT_CODE_SUCCESS, "");
                    }
                });
                break;
            case WJUtils._ACTION_VOID_REQUEST_PERMISSION:
                // The message text names the permissions. The answer comes back asynchronously on
                // one callback ID, "1" if granted and "0" if denied.
                PermissionUtils.with(activity()).runtime().permission(ConvertUtils.str2Permission(strMessage))
                        .onGranted(list -> WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_REQUEST_PERMISSION, "1"))
                        .onDenied(list -> WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_REQUEST_PERMISSION, "0"))
                        .start();
                break;
            case WJUtils.ACTION_VOID_RESCAN_MEDIA_FILE:
                // The message is a file path. The file is added to the image media store, and the
                // insert result is only logged, not sent back.
                LogUtils.D("Rescan media file " + strMessage + ": " + MediaStoreUtils.Images.insert(new File(strMessage)));
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int messageID, String strMessage) {
        switch (messageID) {
            case WJUtils._ACTION_RETSTR_REVIEW_STATUS:
                return ReviewFeatureControl.getReviewStatus();
            case WJUtils.ACTION_RETSTR_GET_THISAPP_VERSION_NAME:
                return AppInfoUtils.getVersionName();
            case WJUtils._ACTION_RETSTR_GET_ANDROID_PACKAGENAME:
                return AppInfoUtils.getPackageName();
            case WJUtils._ACTION_RETSTR_GET_APK_SIGNATURES:
                return AppInfoUtils.getAPKSignatures();
            case WJUtils.ACTION_RETSTR_GET_UDID:
                return DeviceUtils.getDeviceIdentifiers();
            case WJUtils.ACTION_RETSTR_GET_DEVICE_TYPE:
                // The device type is sent back as its decimal string.
                return String.valueOf(DeviceUtils.getDeviceType());
            case WJUtils._ACTION_RETSTR_GET_FENVABEX_CHANNEL:
                return Channels.getCurrentChannel();
            case WJUtils._ACTION_RETSTR_CHECK_NETWORK_AVAILABLE:
                return DeviceUtils.isNetworkConnected() ? "1" : "0";
            case WJUtils._ACTION_RETSTR_HAS_PERMISSION:
                return PermissionUtils.hasPermissions(activity(), ConvertUtils.str2Permission(strMessage)) ? "1" : "0";
        }
        // Unknown message IDs answer null.
        return null;
    }

    /**
     * 审核状态在应用启动时请求一次
     */
    @Override
    public void onApplicationCreate() {
        // Uses the Application object from ModuleProvider rather than an Activity.
        ReviewFeatureControl.getControlParam(ModuleProvider.get().getApplication());
    }

    /**
     * The remaining lifecycle callbacks do nothing in this module.
     */
    @Override
    public void onTerminate() {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
