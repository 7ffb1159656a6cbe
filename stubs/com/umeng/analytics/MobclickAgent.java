// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): counts sessions as the SDK does,
// a resume after more than the session-continue time in background starts a new session.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    private static PageMode pageMode = PageMode.AUTO;
    private static long sessionContinueMillis = 30_000L;
    private static long pausedAt = -1;
    private static int sessions;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    /**
     * This stub only counts sessions and logs them, while the Umeng SDK also records session data
     * and uploads it to Umeng's servers.
     */
    public static synchronized void onResume(Context context) {
        if (!UMConfigure.isInit()) {
            Log.w(TAG, "onResume before UMConfigure.init");
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (pausedAt < 0 || now - pausedAt > sessionContinueMillis) {
            sessions++;
            Log.d(TAG, "session " + sessions + " started (" + pageMode + ")");
        }
        pausedAt = Long.MAX_VALUE;
    }

    public static synchronized void onPause(Context context) {
        pausedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onKillProcess(Context context) {
        Log.d(TAG, "session " + sessions + " ended");
        pausedAt = -1;
    }
}
