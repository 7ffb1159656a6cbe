/*
 * Combines several interstitial sources into one interstitial and picks which child to show. The
 * constructor reads the interstitial rules from AdManager and sets one of two modes: "pro" draws a
 * source type at random from configured weights, and anything else walks a "|"-separated priority
 * list. One CDCalculator built from the rules is handed to every child through setCDCalculator and
 * addAdElement, so limits are counted in one place. isInterstitialReady and showInterstitial share
 * currentAdSourceType, so a readiness check fixes the draw that the next show uses.
 */
package com.fenvabex.ads;

import android.util.Log;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.InterstitialRulesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InterstitialMultipleAd extends BaseMultipleAd<IGameInterstitial> implements IGameInterstitial {

    /**
     * Tag returned by the weighted draw for video, so a video child must be registered under
     * exactly this tag to be picked.
     */
    public static final String SDK_VIDEO = "SDK_VIDEO";
    private boolean enableProbability;
    private CDCalculator mCdCalculator;
    /**
     * Stays null in probability mode.
     */
    private String[] mPriorityArray; //插页优先级数组
    /**
     * Tag from the last weighted draw, or null when no draw is pending; each probability-mode show
     * clears it.
     */
    private String currentAdSourceType;
    private Random random = new Random();
    // 概率广告空位值
    private int currentVacancyValue = 1;
    private InterstitialRulesBean mInterstitialRulesBean;

    public InterstitialMultipleAd() {
        mInterstitialRulesBean = AdManager.get().getInterstitialRules();
        // Only the exact string "pro" turns on the weighted draw; any other value, null included,
        // selects priority mode.
        enableProbability = "pro".equals(mInterstitialRulesBean.getInterRulesType());
        if (!enableProbability) {
            // split takes a regex, so the pipe is escaped; "API|SDK" gives {"API", "SDK"}, the
            // order in which sources are tried.
            mPriorityArray = mInterstitialRulesBean.getInterPriority().split("\\|");
        }
        // Goes through the override so that any children already present would also receive the
        // calculator.
        setCDCalculator(new CDCalculator(
                mInterstitialRulesBean.getInterShowInterval(),
                mInterstitialRulesBean.getInterPlaySingleLimit(),
                mInterstitialRulesBean.getInterPlayDayLimit()));
    }

    public CDCalculator getCdCalculator() {
        return mCdCalculator;
    }

    /**
     * 添加子广告源
     */
    @Override
    public void addAdElement(String tag, IGameInterstitial ad) {
        // Every child shares the composite's calculator, so a show by any child counts toward the
        // same limits.
        ad.setCDCalculator(mCdCalculator);
        super.addAdElement(tag, ad);
    }

    @Override
    public void showInterstitial() {
        // The play-time limit blocks both modes, but the cool-down check further down applies only
        // in priority mode.
        if(mCdCalculator.isPlayTimeLimited()){
            Log.i("WJUtilsAndroid","inter is limited by play times.");
            return;
        }
        if (enableProbability) {
            // A prior isInterstitialReady call may already have drawn a source; reusing it shows
            // the source that was checked.
            if (currentAdSourceType == null) {
                selectInterProbabilityAd();
            }
            Log.d("WJUtilsAndroid", "current interstitial source type = " + currentAdSourceType);
            IGameInterstitial ad = mMultipleAdContainer.get(currentAdSourceType);
            // Clearing consumes the draw, so the next show draws again.
            currentAdSourceType = null;

            // If no child has the drawn tag, as with UNKNOWN, nothing is shown on this call.
            if (ad != null) {
                if (ad.isInterstitialReady()) {
                    ad.showInterstitial();
                } else {
                    // The drawn child is not ready, so it is asked to load, and the first other
                    // ready child in map order is shown instead; unready children passed over are
                    // also asked to load.
                    ad.doCacheCheck();

                    for (String tag : mMultipleAdContainer.keySet()) {
                        IGameInterstitial otherAd = mMultipleAdContainer.get(tag);
                        if (otherAd != null && otherAd != ad) {
                            if (otherAd.isInterstitialReady()) {
                                otherAd.showInterstitial();
                                break;
                            } else {
                                otherAd.doCacheCheck();
                            }
                        }
                    }
                }
            }
        } else {
            if (mPriorityArray == null) return;
            if(mCdCalculator.isCDLimited()){
                Log.i("WJUtilsAndroid","inter is limited by CD.");
                return;
            }
            // 按优先级高低选择广告源投放
            IGameInterstitial ad;
            // Tags with no child are skipped, unready children are asked to load, and the first
            // ready child in configured order is shown.
            for (String adSourceString : mPriorityArray) {
                ad = mMultipleAdContainer.get(adSourceString);
                if (ad != null) {
                    if (ad.isInterstitialReady()) {
                        ad.showInterstitial();
                        break;
                    } else {
                        ad.doCacheCheck();
                    }
                }
            }
        }
    }

    /**
     * The composite has nothing of its own to load; its children are asked to load whenever a
     * readiness or show check finds them unready.
     */
    @Override
    public void doCacheCheck() {
        // 无需处理
    }

    @Override
    public void destroyInterstitial() {
        // 销毁插页广告的所有子源
        for (String tag : mMultipleAdContainer.keySet()) {
            IGameInterstitial ad = mMultipleAdContainer.get(tag);
            if (ad != null) {
                ad.destroyInterstitial();
            }
        }
    }


    @Override
    public void setCDCalculator(CDCalculator calculator) {
        mCdCalculator = calculator;
        // The constructor calls this before any child can be added, so the map may be empty here.
        if (mMultipleAdContainer.isEmpty()) return;
        for (String key : mMultipleAdContainer.keySet()) {
            IGameInterstitial ad = mMultipleAdContainer.get(key);
            if (ad != null) {
                ad.setCDCalculator(mCdCalculator);
            }
        }
    }

    @Override
    public boolean isInterstitialReady() {
        if(mCdCalculator.isPlayTimeLimited()){
            return false;
        }
        // The draw is kept in currentAdSourceType, so the following showInterstitial uses this
        // same pick instead of drawing again.
        if (enableProbability) {
            if (currentAdSourceType == null) {
                selectInterProbabilityAd();
            }

            IGameInterstitial ad = mMultipleAdContainer.get(currentAdSourceType);

            if (ad != null) {
                if (ad.isInterstitialReady()) {
                    return true;
                } else {
                    ad.doCacheCheck();
                }
            }

            // The result is true when any child is ready, even if the drawn one is not; unready
            // children are asked to load along the way.
            for (String tag : mMultipleAdContainer.keySet()) {
                IGameInterstitial otherAd = mMultipleAdContainer.get(tag);
                if (otherAd != null && otherAd != ad) {
                    if (otherAd.isInterstitialReady()) {
                        return true;
                    } else {
                        otherAd.doCacheCheck();
                    }
                }
            }
        } else {
            // This checks every child in map order rather than the priority list, so any ready
            // child makes the result true.
            if(mCdCalculator.isCDLimited()){
                return false;
            }
            for (String tag : mMultipleAdContainer.keySet()) {
                IGameInterstitial ad = mMultipleAdContainer.get(tag);
                if (ad != null) {
                    if (ad.isInterstitialReady()) {
                        return true;
                    } else {
                        ad.doCacheCheck();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Draws a source type from the four weights. Each UNKNOWN result raises currentVacancyValue by
     * one. Once the counter reaches the configured vacancy value, the weights are scaled to sum to
     * about 100, so the next draw almost always hits, and the counter goes back to 1.
     */
    private void selectInterProbabilityAd() {
        int apiProbability = mInterstitialRulesBean.getApiInterProbabilityValue();
        int sdkProbability = mInterstitialRulesBean.getSdkInterProbabilityValue();
        int videoProbability = mInterstitialRulesBean.getVideoInterProbabilityValue();
        int nativeProbability = mInterstitialRulesBean.getNativeInterProbabilityValue();

        int vacancyValue = mInterstitialRulesBean.getInterVacancyValue();
        if (currentVacancyValue >= vacancyValue) {
            currentVacancyValue = 1;

            //放大概率
            int total = apiProbability + sdkProbability + videoProbability + nativeProbability;
            // Example: weights 10, 10, 0 and 5 give a total of 25 and become 40, 40, 0 and 20.
            // Rounding with +0.5 can leave the sum at 99 or 101. If all four weights are zero, the
            // float division gives NaN, which casts to 0.
            apiProbability = (int) ((float) apiProbability / total * 100 + 0.5);
            sdkProbability = (int) ((float) sdkProbability / total * 100 + 0.5);
            videoProbability = (int) ((float) videoProbability / total * 100 + 0.5);
            nativeProbability = (int) ((float) nativeProbability / total * 100 + 0.5);
            Log.d("WJUtils", "Magnify the probability.");
        }

        Log.v("WJUtils", "[videoProbabilityValue=" + videoProbability +
                ", nativeProbabilityValue=" + nativeProbability +
                ", sdkProbabilityValue = " + sdkProbability +
                ", apiProbabilityValue = " + apiProbability + "]");

        this.currentAdSourceType = getInterProbabilityAdNormal(
                apiProbability, sdkProbability, videoProbability, nativeProbability);
        // UNKNOWN means the random value fell past every range; these misses are what the vacancy
        // counter tracks.
        if ("UNKNOWN".equals(currentAdSourceType)) {
            currentVacancyValue += 1;
        }
    }

    /**
     * 普通的概率处理(非多次递增)
     *
     * @param apiProbability    API 广告源的概率
     * @param sdkProbability    SDK 广告源的概率
     * @param videoProbability  插屏视频的概率
     * @param nativeProbability 原生广告的概率
     */
    private String getInterProbabilityAdNormal(int apiProbability, int sdkProbability,
                                               int videoProbability, int nativeProbability) {
        // Positive weights are laid end to end as half-open ranges in the order API, SDK, video,
        // native, and zero weights get no range. With 10, 10, 0 and 5 the ranges are [0,10),
        // [10,20) and [20,25).
        List<Range> ranges = new ArrayList<>();
        int max = 0;
        if (apiProbability > 0) {
            int min = max;
            max = min + apiProbability;
            ranges.add(new Range(min, max, "API"));
        }
        if (sdkProbability > 0) {
            int min = max;
            max = min + sdkProbability;
            ranges.add(new Range(min, max, "SDK"));
        }
        if (videoProbability > 0) {
            int min = max;
            max = min + videoProbability;
            ranges.add(new Range(min, max, SDK_VIDEO));
        }
        if (nativeProbability > 0) {
            int min = max;
            max = min + nativeProbability;
            ranges.add(new Range(min, max, "NATIVE"));
        }
        // The value runs from 0 to 99, so weights that sum below 100 leave the rest as UNKNOWN; in
        // the example above, 25 to 99 gives a 75% miss. Weights that sum past 100 leave their top
        // part unreachable.
        int value = random.nextInt(100);
        //暂时以100为上限
        for (Range range : ranges) {
            if (range.include(value)) {
                return range.adSourceType;
            }
        }
        return "UNKNOWN";
    }

    private static class Range {
        int min, max;
        String adSourceType;

        Range(int min, int max, String adSourceType) {
            this.min = min;
            this.max = max;
            this.adSourceType = adSourceType;
        }

        boolean include(int value) {
            // Half-open, so two adjacent ranges never both match one value.
            return value >= min && value < max;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "min=" + min +
                    ", max=" + max +
                    ", adSourceType='" + adSourceType + '\'' +
                    '}';
        }
    }
}
