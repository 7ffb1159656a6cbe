package com.fenvabex;

import com.unity3d.player.UnityPlayerActivity;

import wj.utils.WJUtils;

public class GameActivity extends UnityPlayerActivity {

    @Override
    protected void onResume() {
        super.onResume();
        WJUtils.sendMessageToCppOnlyUnity(-1001, 0, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WJUtils.sendMessageToCppOnlyUnity(-1000, 0, "");
    }
}
