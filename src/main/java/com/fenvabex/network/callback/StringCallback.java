package com.fenvabex.network.callback;

/**
 * 字符串结果回调，在主线程回调
 */
public interface StringCallback {

    /**
     * Called on the main thread after the whole body has been read as a string.
     */
    void onSuccess(String response);

    /**
     * @param t 非 2xx 应答时为 {@link retrofit2.HttpException}
     */
    void onFailure(Throwable t);
}
