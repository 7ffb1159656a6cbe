/*
 * Default rationale that shows the readable labels of the permissions in a dialog and lets the
 * user continue or cancel the request.
 */
package com.fenvabex.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenvabex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的权限说明：列出需要的权限，用户可继续申请或取消.
 */
public class RuntimeDefaultRationale implements PermissionUtils.Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, PermissionUtils.RequestExecutor executor) {
        PackageManager pm = context.getPackageManager();
        List<CharSequence> names = new ArrayList<>();
        for (String permission : permissions) {
            try {
                // Shows the system label of the permission, or the raw permission string if the
                // package manager does not know it.
                names.add(pm.getPermissionInfo(permission, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                names.add(permission);
            }
        }
        // Not cancelable, so back or an outside touch cannot close it; the user must press a
        // button, and the request then gets its execute() or cancel() call.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(context.getString(R.string.permission_rationale_message, TextUtils.join("\n", names)))
                .setPositiveButton(R.string.permission_resume, (dialog, which) -> executor.execute())
                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> executor.cancel())
                .show();
    }
}
