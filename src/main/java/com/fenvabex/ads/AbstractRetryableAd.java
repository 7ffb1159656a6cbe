/*
 * Schedules onExecute on the main thread with a growing delay, counting scheduled runs in
 * mRetryTime until cancelRetry resets the round.
 */
package com.fenvabex.ads;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.utils.LogUtils;

/**
 * 加载失败后按递增间隔重试的广告源：一轮重试从 {@link #startRetry()} 开始，到 {@link #cancelRetry()} 结束，
 * 最多执行 {@link #MAX_RETRY_TIME} 次 {@link #onExecute()}
 */
public abstract class AbstractRetryableAd {
    protected static final int MAX_RETRY_TIME = 5;
    private static final long RETRY_INTERVAL = 10_000L;

    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRetryTask = this::onExecute;
    private boolean mRetryTaskRunning;
    private int mRetryTime;

    /**
     * 安排下一次重试（已达最大次数时不再安排）
     */
    protected void startRetry() {
        mRetryTaskRunning = true;
        // Removes any pending run first so at most one retry is queued at a time.
        mRetryHandler.removeCallbacks(mRetryTask);
        if (isReachMaxRetryTime()) {
            LogUtils.W(getClass().getSimpleName() + " reach max retry time.");
            return;
        }
        mRetryTime++;
        // The delay grows with the attempt number: 10 s, 20 s, 30 s, 40 s and 50 s for attempts 1
        // to 5, after which the round stays marked running but schedules nothing more.
        mRetryHandler.postDelayed(mRetryTask, RETRY_INTERVAL * mRetryTime);
    }

    /**
     * 结束本轮重试（加载成功或需要立即加载时）
     */
    protected void cancelRetry() {
        mRetryHandler.removeCallbacks(mRetryTask);
        mRetryTaskRunning = false;
        mRetryTime = 0;
    }

    protected boolean isRetryTaskRunning() {
        return mRetryTaskRunning;
    }

    protected boolean isReachMaxRetryTime() {
        return mRetryTime >= MAX_RETRY_TIME;
    }

    /**
     * 执行一次重试（重新加载广告）
     */
    protected abstract void onExecute();
}
