/*
 * Keeps per-placement ad exposure statistics in memory through one eagerly built shared instance
 * reached by get(). Each placement id maps to its own small map holding an Integer count and a
 * Long timestamp of the last exposure. The record methods create that inner map on first use, and
 * the getters return 0 for placements never recorded. Nothing is persisted, so all values start
 * over when the process does.
 */
package com.fenvabex.utils;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class AdsEventRecord {
    private AdsEventRecord(){
        // init params
        mAdEventRecordMap = new HashMap<>();
    }

    private static AdsEventRecord instance = new AdsEventRecord();
    private Map<String, Map<String, Object>> mAdEventRecordMap = null;

    private static final String EXPOSURE_COUNT = "exposure_count";
    private static final String EXPOSURE_TIME = "exposure_time";

    public static AdsEventRecord get(){
        return instance;
    }

    /**
     * 记录广告展示次数
     * @param adPlacementId adPlacementId
     */
    public void recordAdExposureCount(String adPlacementId){
        // A placement seen for the first time gets a fresh inner map that is stored back at the
        // end, so its count is 1 after this call.
        Map<String, Object> adMap = mAdEventRecordMap.get(adPlacementId);
        // 初次使用 map 未保存时
        if (adMap == null) adMap = new HashMap<>();
        int exposureCount;
        if (adMap.containsKey(EXPOSURE_COUNT)) {
            exposureCount = (int) adMap.get(EXPOSURE_COUNT);
        }else {
            exposureCount = 0;
        }
        exposureCount++;

        adMap.put(EXPOSURE_COUNT, exposureCount);
        mAdEventRecordMap.put(adPlacementId, adMap);
    }

    /**
     * 获取广告展示次数
     * @param adPlacementId adPlacementId
     * @return 广告次数
     */
    public int getAdExposureCount(String adPlacementId){
        Map<String, Object> adMap = mAdEventRecordMap.get(adPlacementId);
        // 初次使用 map 未保存时
        if (adMap == null) return 0;

        // Map.getOrDefault exists on Android only from API 24, so older devices do the same
        // missing-to-0 fallback by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (int) adMap.getOrDefault(EXPOSURE_COUNT, 0);
        }else {
            Object o = adMap.get(EXPOSURE_COUNT);
            return o != null? (int)o : 0;
        }
    }

    /**
     * 记录广告最后一次展示时间
     * @param adPlacementId adPlacementId
     */
    public void recordAdLastExposureTime(String adPlacementId){
        Map<String, Object> adMap = mAdEventRecordMap.get(adPlacementId);
        // 初次使用 map 未保存时
        if (adMap == null) adMap = new HashMap<>();

        // Overwrites any earlier value, so only the most recent exposure time in epoch
        // milliseconds is kept.
        adMap.put(EXPOSURE_TIME, System.currentTimeMillis());
        mAdEventRecordMap.put(adPlacementId, adMap);
    }

    public long getAdLastExposureTime(String adPlacementId){
        Map<String, Object> adMap = mAdEventRecordMap.get(adPlacementId);
        // 初次使用 map 未保存时
        if (adMap == null) return 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The default is 0L, not 0, because the cast to long unboxes a Long and an Integer
            // default would fail that cast.
            return (long) adMap.getOrDefault(EXPOSURE_TIME, 0L);
        }else {
            Object o = adMap.get(EXPOSURE_TIME);
            return o != null? (long)o : 0;
        }
    }
}
