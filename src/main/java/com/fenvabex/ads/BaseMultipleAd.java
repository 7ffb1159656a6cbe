package com.fenvabex.ads;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多广告源容器：按添加顺序保存各个子广告源
 *
 * @param <T> 子广告源类型
 */
public abstract class BaseMultipleAd<T> {

    /**
     * Keeps insertion order. Re-adding a tag replaces its ad but keeps its first position.
     */
    protected Map<String, T> mMultipleAdContainer = new LinkedHashMap<>();

    /**
     * 添加子广告源
     *
     * @param tag 广告源标记（与服务器下发的优先级名称一致）
     * @param ad  子广告源
     */
    public void addAdElement(String tag, T ad) {
        mMultipleAdContainer.put(tag, ad);
    }
}
