/*
 * Shows splash sources one after another in the configured priority order and moves to the next
 * one when a child reports an error. It passes onNext to the outer listener once a child moves on
 * or the list runs out.
 */
package com.fenvabex.ads;

import com.fenvabex.ads.manager.AdManager;

public class SplashMultipleAd extends BaseMultipleAd<AbstractGameSplash> implements IGameSplashAd,
        AbstractGameSplash.ISplashActionListener {

    private AbstractGameSplash.ISplashActionListener mSplashActionListener;
    private String[] priorityArray;
    private IGameSplashAd currentGameSplash;
    private int currentIndex;

    public SplashMultipleAd() {
    }

    public void setNextListener(AbstractGameSplash.ISplashActionListener listener) {
        this.mSplashActionListener = listener;
    }

    @Override
    public void showSplash() {
        priorityArray = AdManager.get().getSplashRules().getSplashPriority().split("\\|");
        showSplashByPriority();
    }

    /**
     * currentIndex advances on each attempt, so tags with no child are skipped by recursion and
     * each onError resumes at the next tag.
     */
    protected void showSplashByPriority() {
        if(currentIndex < priorityArray.length) {
            currentGameSplash = mMultipleAdContainer.get(priorityArray[currentIndex++]);
            if(currentGameSplash != null){
                currentGameSplash.showSplash();
                ((AbstractGameSplash) currentGameSplash).setNextListener(this);
            } else {
                showSplashByPriority();
            }
        } else {
            onNext();
        }
    }

    @Override
    public void destroySplash() {
        if (currentGameSplash != null) {
            currentGameSplash.destroySplash();
        }
    }

    @Override
    public void onNext() {
        if (mSplashActionListener != null) {
            mSplashActionListener.onNext();
        }
    }

    @Override
    public void onError() {
        // A failing child hands control back here, so the next source in priority order is tried.
        showSplashByPriority();
    }

}
