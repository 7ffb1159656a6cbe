/*
 * Callbacks mirroring an activity's create, resume, pause, destroy, activity-result and
 * permission-result events, with the platform's parameters.
 */
package com.fenvabex;

import android.content.Intent;

public interface IActivityLifecycle {

    void onActivityCreate();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
