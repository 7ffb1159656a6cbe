/*
 * Tracks the last play end and the play count in memory, and a per-day count in SPUtils stored as
 * the day's date text and the count joined by a colon.
 */
package com.fenvabex.ads;

import com.fenvabex.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 广告冷却与播放次数限制：两次播放的最小间隔、单次游戏播放次数上限、每日播放次数上限（上限 <= 0 时不限制）
 */
public class CDCalculator {
    private static final String DAY_PLAY_CACHE = "ad_day_play_times";

    private final long showInterval;
    private final int singlePlayLimit;
    private final int dayPlayLimit;

    private long lastPlayFinishTime;
    private int singlePlayTimes;

    /**
     * @param showInterval    两次播放的最小间隔(毫秒)
     * @param singlePlayLimit 单次游戏播放次数上限
     * @param dayPlayLimit    每日播放次数上限
     */
    public CDCalculator(long showInterval, int singlePlayLimit, int dayPlayLimit) {
        this.showInterval = showInterval;
        this.singlePlayLimit = singlePlayLimit;
        this.dayPlayLimit = dayPlayLimit;
    }

    /**
     * 距上次播放结束未满间隔
     */
    public boolean isCDLimited() {
        // A zero end time means nothing has played yet, so there is no cooldown; with a 30000 ms
        // interval and a play that ended 10 s ago this returns true.
        return lastPlayFinishTime > 0 && System.currentTimeMillis() - lastPlayFinishTime < showInterval;
    }

    /**
     * 本次游戏或今日播放次数已达上限
     */
    public boolean isPlayTimeLimited() {
        // && binds tighter than ||, so each limit is checked only when it is positive.
        return singlePlayLimit > 0 && singlePlayTimes >= singlePlayLimit
                || dayPlayLimit > 0 && getDayPlayTimes() >= dayPlayLimit;
    }

    /**
     * 一次播放结束：开始冷却并计入播放次数
     */
    public void refreshOnPlayFinish() {
        lastPlayFinishTime = System.currentTimeMillis();
        singlePlayTimes++;
        // Reads the stored count before writing, so a count of 3 for today becomes 4, and an entry
        // from another day restarts at 1.
        SPUtils.getInstance().put(DAY_PLAY_CACHE, today() + ":" + (getDayPlayTimes() + 1));
    }

    private int getDayPlayTimes() {
        String[] cache = SPUtils.getInstance().getString(DAY_PLAY_CACHE).split(":");
        // An entry that does not split into exactly two parts or is dated another day counts as 0.
        return cache.length == 2 && cache[0].equals(today()) ? Integer.parseInt(cache[1]) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }
}
