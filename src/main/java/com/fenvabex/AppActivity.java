package com.fenvabex;

import android.content.Intent;
import android.os.Bundle;

import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AppActivity extends GameActivity {

    private List<IModule> mModules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleProvider.get().activity = this;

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
