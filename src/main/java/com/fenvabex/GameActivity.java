/*
 * Unity player activity that tells the native side through WJUtils about entering the foreground
 * on resume and the background on pause.
 */
package com.fenvabex;

import com.unity3d.player.UnityPlayerActivity;

import wj.utils.WJUtils;

public class GameActivity extends UnityPlayerActivity {

    @Override
    protected void onResume() {
        super.onResume();
        WJUtils.sendMessageToCppOnlyUnity(WJUtils._UNITY_ACTION_VOID_APP_ENTER_FOREGROUND, 0, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WJUtils.sendMessageToCppOnlyUnity(WJUtils._UNITY_ACTION_VOID_APP_ENTER_BACKGROUND, 0, "");
    }
}
