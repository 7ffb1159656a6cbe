/*
 * Base dialog fragment that hides the navigation bar again on each start, once the dialog window
 * exists.
 */
package com.fenvabex.dialog;

import android.app.DialogFragment;

import com.fenvabex.utils.GameUtils;

/**
 * 游戏内对话框基类：显示时保持隐藏导航栏
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            GameUtils.hideWindowNavigationBar(getDialog().getWindow());
        }
    }
}
