/*
 * Hosts the game activity. It records itself in the shared ModuleProvider and lays a full-screen
 * container for SDK views over the game view. It then forwards each lifecycle, activity-result and
 * permission callback to the game modules fetched in onCreate. Each forward runs after the
 * superclass call, and for resume, pause and destroy after the analytics agent call.
 */
package com.fenvabex;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AppActivity extends GameActivity {

    private List<IModule> mModules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the module loop below, so modules can reach this activity through the
        // provider during onActivityCreate.
        ModuleProvider.get().activity = this;
        // 广告等 SDK 视图的容器，覆盖在游戏视图之上
        RelativeLayout sdkFrame = new RelativeLayout(this);
        sdkFrame.setId(R.id.sdk_frame);
        addContentView(sdkFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Every later callback iterates this field, so it must be assigned here before any of them
        // run.
        mModules = ModuleProvider.get().getGameModules();
        for (IModule m : mModules) {
            m.onActivityCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        for (IModule m : mModules) {
            m.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        for (IModule m : mModules) {
            m.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onKillProcess(this);

        for (IModule m : mModules) {
            m.onActivityDestroy();
        }
        // Recycling runs only after every module has handled onActivityDestroy, so provider state
        // is still available during those calls.
        ModuleProvider.get().recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (IModule m : mModules) {
            m.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (IModule m : mModules) {
            m.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
