/*
 * Base for one splash ad source: it holds an optional step listener and forwards end and error
 * events to it, doing nothing when no listener is set. An error falls back to onNext unless the
 * listener overrides onError.
 */
package com.fenvabex.ads;

/**
 * 开屏广告源：展示结束后通知下一步，出错时通知出错（由 {@link SplashMultipleAd} 换下一个广告源）
 */
public abstract class AbstractGameSplash implements IGameSplashAd {

    private ISplashActionListener mNextListener;

    public void setNextListener(ISplashActionListener listener) {
        mNextListener = listener;
    }

    /**
     * 开屏结束（展示完成、跳过或超时），进入下一步
     */
    protected void notifyNext() {
        if (mNextListener != null) {
            mNextListener.onNext();
        }
    }

    /**
     * 开屏加载或展示失败
     */
    protected void notifyError() {
        if (mNextListener != null) {
            mNextListener.onError();
        }
    }

    public interface ISplashActionListener {
        void onNext();

        /**
         * 出错时默认直接进入下一步
         */
        default void onError() {
            onNext();
        }
    }
}
