/*
 * Routes native voice messages to the shared LBTalking instance: start recording, stop recording,
 * play the last recording with a float parsed from the message, and stop playback. Before
 * recording starts, the microphone permission is checked and requested, and the start is retried
 * once it is granted. It then installs a callback that reports playback events to native code
 * under message ID -1. The Activity captured in onActivityCreate is used for these checks, so
 * recording requests depend on that call having run.
 */
package com.fenvabex.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.fenvabex.R;
import com.fenvabex.media.LBTalking;
import com.fenvabex.utils.ToastUtils;
import com.fenvabex.utils.permission.PermissionUtils;
import com.fenvabex.utils.permission.RuntimeDefaultRationale;

import wj.utils.WJUtils;

public class TalkingModule implements IModule {

    private Activity mActivity;

    @Override
    public void onReceiveCppMessage(int messageID, String strMessage) {
        switch (messageID) {
            case WJUtils.ACTION_VOID_CALLBACK_TALKING_START_RECORD:
                talkingStartRecord(strMessage);
                break;
            case WJUtils.ACTION_VOID_TALKING_STOP_RECORD:
                LBTalking.getInstance().stopRecord();
                break;
            case WJUtils.ACTION_VOID_CALLBACK_TALKING_START_PLAY:
                // Float.parseFloat throws on a message that is not a number.
                LBTalking.getInstance().playLastRecord(Float.parseFloat(strMessage));
                break;
            case WJUtils.ACTION_VOID_TALKING_STOP_PLAYING:
                // Any message other than "0" passes true.
                LBTalking.getInstance().stopPlaying(!strMessage.equals("0"));
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int messageID, String strMessage) {
        return null;
    }

    @Override
    public void onActivityCreate() {
        // Taken from ModuleProvider, so its activity must be set before creation is dispatched;
        // talkingStartRecord uses this field.
        mActivity = ModuleProvider.get().activity;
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
    public void onApplicationCreate() {

    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    private void talkingStartRecord(String strMessage) {
        if (!PermissionUtils.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO)) {
            // Requests RECORD_AUDIO. On grant this method runs again with the same message and
            // passes the check; on denial a toast is shown and recording does not start.
            PermissionUtils.with(mActivity).runtime().permission(Manifest.permission.RECORD_AUDIO)
                    .rationale(new RuntimeDefaultRationale())
                    .onDenied(grantedList -> ToastUtils.show(R.string.failed_record_audio_permission_denied))
                    .onGranted(grantedList -> talkingStartRecord(strMessage))
                    .start();
            return;
        }
        // Installed on every start, replacing any earlier callback; each event goes to native code
        // as message -1 with a fixed string.
        LBTalking.getInstance().setCallback(new LBTalking.Callback() {

            @Override
            public void onTalkingPlayingStarted() {
                WJUtils.sendMessageToCpp(-1, "started");
            }

            @Override
            public void onTalkingPlayingStoped() {
                WJUtils.sendMessageToCpp(-1, "stoped");
            }

            @Override
            public void onTalkingPlayingBlowed() {
                WJUtils.sendMessageToCpp(-1, "haveSound");
            }

        });
        // Packages whose name contains this string run only blow detection and ignore the message
        // parameters.
        if (mActivity.getPackageName().contains("com.fenvabex.candycarnival")) {
            // 该游戏只做吹气检测
            LBTalking.getInstance().startRecordForBlowCheck();
            return;
        }
        // Expects at least five comma-separated fields, in order volume, rate, timeout, clip flag
        // ("1" means true) and delay, e.g. "1.0,1.5,10,1,0.5". Fewer fields start nothing, and a
        // non-numeric field makes parseFloat throw.
        String[] params = strMessage.split(",");
        if (params.length >= 5) {
            float volume = Float.parseFloat(params[0]);
            float rate = Float.parseFloat(params[1]);
            float timeout = Float.parseFloat(params[2]);
            boolean clip = params[3].equals("1");
            float delay = Float.parseFloat(params[4]);
            LBTalking.getInstance().startRecord(volume, rate, timeout, clip, delay);
        }
    }

}
