/*
 * Combines several rewarded-ad sources and shows one of them according to the rewarded rules read
 * from AdManager at construction. In video-only mode only the child tagged "SDK_VIDEO" is used;
 * otherwise children are tried in the "|"-separated priority order. The other methods pass each
 * call on to every child.
 */
package com.fenvabex.ads;

import com.fenvabex.R;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.RewardedAdRulesBean;
import com.fenvabex.utils.ToastUtils;

public class RewardedMultipleAd extends BaseMultipleAd<IGameRewardedAd> implements IGameRewardedAd {

    private String[] mPriorityArray;
    private RewardedAdRulesBean mRewardedAdRulesBean;

    public RewardedMultipleAd() {
        mRewardedAdRulesBean = AdManager.get().getRewardedAdRules();
        mPriorityArray = mRewardedAdRulesBean.getRewardedPriority().split("\\|");
    }

    @Override
    public void showRewardedAd() {
        // If this child is missing, nothing happens and no toast is shown; if it is present but
        // not ready, it is asked to load and the user is told the video failed.
        if (mRewardedAdRulesBean.isRewardedVideoOnly()) {
            IGameRewardedAd ad = mMultipleAdContainer.get("SDK_VIDEO");
            if (ad != null) {
                if (ad.isRewardedAdReady()) {
                    ad.showRewardedAd();
                } else {
                    ad.doCacheCheck();
                    ToastUtils.show(R.string.notify_rewarded_video_error);
                }
            }
        } else {
            // 按优先级高低选择广告源投放
            for (String adSourceString : mPriorityArray) {
                IGameRewardedAd ad = mMultipleAdContainer.get(adSourceString);
                if (ad != null) {
                    if (ad.isRewardedAdReady()) {
                        ad.showRewardedAd();
                        // Returning here skips the failure toast, which is reached only when no
                        // listed child was ready.
                        return;
                    } else {
                        ad.doCacheCheck();
                    }
                }
            }
            ToastUtils.show(R.string.notify_rewarded_video_error);
        }
    }

    @Override
    public void doCacheCheck() {
        for (String key : mMultipleAdContainer.keySet()) {
            IGameRewardedAd ad = mMultipleAdContainer.get(key);
            if (ad != null) {
                ad.doCacheCheck();
            }
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        // True if any child is ready; unready children checked before that are asked to load, so
        // this check also starts loading.
        for (String key : mMultipleAdContainer.keySet()) {
            IGameRewardedAd ad = mMultipleAdContainer.get(key);
            if (ad != null) {
                if (ad.isRewardedAdReady()) {
                    return true;
                } else {
                    ad.doCacheCheck();
                }
            }
        }
        return false;
    }

    @Override
    public void destroyRewardedAd() {
        for (String key : mMultipleAdContainer.keySet()) {
            IGameRewardedAd ad = mMultipleAdContainer.get(key);
            if (ad != null) {
                ad.destroyRewardedAd();
            }
        }
    }
}
