/*
 * Activity that asks the system for the permissions passed in its intent, then closes and runs the
 * callback stored by request(). The callback sits in a static field, so only one request can be
 * pending; a newer request replaces the older callback.
 */
package com.fenvabex.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 透明的权限申请页：申请 {@link PermissionUtils} 给出的权限，系统回答后通知申请方并关闭.
 */
public final class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    private static Runnable sOnResult;

    static void request(Activity activity, String[] permissions, Runnable onResult) {
        sOnResult = onResult;
        activity.startActivity(new Intent(activity, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null state means first creation, so a recreated page does not ask a second time.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback is taken and cleared before it runs, so a second result cannot fire it
        // again; finish() runs whether or not a callback is set.
        Runnable onResult = sOnResult;
        sOnResult = null;
        finish();
        // The result arrays are not passed on; the callback from PermissionUtils learns the
        // outcome by checking the permissions again.
        if (onResult != null) {
            onResult.run();
        }
    }
}
