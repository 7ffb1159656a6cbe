/*
 * Tests for the ads module, driven through the game's message channel with send and ask, plus
 * direct checks of the multi-source and CD rule classes. Each test inspects either the views added
 * to sdk_frame or the callback numbers the game received. Before each test, useKnownRules waits
 * for AdManager's first rule fetch, saves the fetched rule beans and swaps in fixed ones by
 * reflection. It also clears the ad event record. restore puts the saved rules back, along with
 * the static ad IDs and the PurchaseRule flags, because both are process-wide state that would
 * otherwise leak into the next test.
 */
package com.fenvabex.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvabex.AppActivity;
import com.fenvabex.GameTestBase;
import com.fenvabex.R;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.BannerRulesBean;
import com.fenvabex.ads.manager.InterstitialRulesBean;
import com.fenvabex.ads.manager.RewardedAdRulesBean;
import com.fenvabex.ads.manager.SplashRulesBean;
import com.fenvabex.changsjads.ChanSJID;
import com.fenvabex.changsjads.ChuanSJBanner;
import com.fenvabex.changsjads.ChuanSJSplash;
import com.fenvabex.gametest.GameTestService;
import com.fenvabex.iap.PurchaseRule;
import com.fenvabex.libgametest.FenvabexGameTestServer;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.toutiaoortap.ChuanGameAdsModule;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ads module over the Pangle stand-in, driven by the game's messages, and the rules under it.
 */
public class AdsModuleTest extends GameTestBase {
    /**
     * Field names on AdManager; index i must line up with serverRules[i] and with the rules array
     * built in useKnownRules, so the three orders have to match.
     */
    private static final String[] RULES = {"bannerRules", "interstitialRules", "rewardedAdRules", "splashRules"};
    private final Object[] serverRules = new Object[RULES.length];
    /**
     * Captured when the instance is created, before any test overwrites the static ChanSJID
     * fields, so restore can write the real IDs back.
     */
    private final String[] ids = {ChanSJID.SPLASH_ID, ChanSJID.INTER_ID, ChanSJID.VIDEO_ID};
    /**
     * Kept as a field because showProbability reconfigures the same bean that AdManager now holds,
     * changing the rules the interstitial reads.
     */
    private InterstitialRulesBean inter;

    @Before
    public void useKnownRules() {
        // the app start's rule request answers first, so it can't replace the rules set here
        boolean[] fetched = {false};
        // The flag lives in a one-element array because the lambda can only capture an effectively
        // final variable.
        AdManager.OnInitializeFinishListener listener = manager -> fetched[0] = true;
        AdManager.get().addOnInitializeFinishListener(listener);
        waitFor(() -> fetched[0]);
        // Removing the listener keeps this test's flag from being set again by later
        // initialisations.
        AdManager.get().removeOnInitializeFinishListener(listener);

        BannerRulesBean banner = new BannerRulesBean();
        banner.setBannerShowInterval(15);
        banner.setBannerRefreshInterval(30);
        inter = new InterstitialRulesBean();
        // Priority mode tries sources in the listed order, and the fallback test depends on NATIVE
        // coming after SDK_VIDEO.
        inter.setInterRulesType("pri");
        inter.setInterPriority("SDK_VIDEO|NATIVE");
        // This interval is why the second interstitial request in
        // interstitialShowsTheFirstReadySourceThenStopsForItsCd adds no callbacks.
        inter.setInterShowInterval(60);
        RewardedAdRulesBean rewarded = new RewardedAdRulesBean();
        rewarded.setEnableRewardImmediately(false);
        SplashRulesBean splash = new SplashRulesBean();
        splash.setSplashPriority("API|SDK");
        Object[] rules = {banner, inter, rewarded, splash};
        for (int i = 0; i < RULES.length; i++) {
            serverRules[i] = ReflectionHelpers.getField(AdManager.get(), RULES[i]);
            ReflectionHelpers.setField(AdManager.get(), RULES[i], rules[i]);
        }
        // A fresh map means event counts recorded by earlier tests cannot affect this one.
        ReflectionHelpers.setField(AdsEventRecord.get(), "mAdEventRecordMap", new HashMap<>());
    }

    @After
    public void restore() {
        for (int i = 0; i < RULES.length; i++) {
            ReflectionHelpers.setField(AdManager.get(), RULES[i], serverRules[i]);
        }
        // Several tests assign unusable IDs to these statics, so they are reset after every test.
        ChanSJID.SPLASH_ID = ids[0];
        ChanSJID.INTER_ID = ids[1];
        ChanSJID.VIDEO_ID = ids[2];
        // typesThePurchaseRuleDisablesAreSkipped turns all three flags on, and the singleton would
        // keep them on for later tests.
        PurchaseRule.getInstance().setDisableBanner(false).setDisableInterstitial(false).setDisableRewardedAd(false);
    }

    /** The ad actions the game was called back with, in order. */
    private List<Integer> actions() {
        List<Integer> actions = new ArrayList<>();
        // Only messages starting with "Native_Callback|" are callbacks; the action number is
        // whatever follows the last "#$#", skipped by its length of 3. For example,
        // "Native_Callback|x#$#120" yields 120.
        for (String message : unity()) {
            if (message.startsWith("Native_Callback|"))
                actions.add(Integer.parseInt(message.substring(message.lastIndexOf("#$#") + 3)));
        }
        return actions;
    }

    private void idleFor(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, which is how
        // delayed reloads and countdowns are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The visible ad container in sdk_frame (an express ad view has a "dislike" child). */
    private static View shownAd(AppActivity activity) {
        ViewGroup frame = activity.findViewById(R.id.sdk_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            // The "dislike" child separates an ad container from the other views in the frame; the
            // first visible match wins.
            if (child.getVisibility() == View.VISIBLE && child.findViewWithTag("dislike") != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void bannerShowsAtTheAskedEdgeHidesAndWaitsOutItsCdAfterADislike() {
        AppActivity activity = startGame();
        // Before any request the banner query answers "N"; after request 12 it must report "Y", a
        // top-aligned container and a size of {320,50}.
        assertEquals("N", ask(36, ""));
        send(12, "0,0,-1");
        idleFor(100);
        View banner = shownAd(activity);
        assertEquals("Y", ask(57, ""));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals("{320,50}", ask(102, ""));
        send(13, "");
        assertEquals("N", ask(36, ""));

        // Sending 0 instead of -1 as the third field must clear the ALIGN_PARENT_TOP rule on the
        // same container.
        send(12, "0,0,0");
        assertEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // Choosing the first reason in the dialog that the dislike button opens must hide the
        // banner. A request sent right afterwards must still leave it hidden.
        banner.findViewWithTag("dislike").performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(0);
        idle();
        assertEquals("N", ask(36, ""));
        send(12, "0,0,0");
        assertEquals("N", ask(36, ""));
    }

    @Test
    public void interstitialShowsTheFirstReadySourceThenStopsForItsCd() {
        startGame();
        // Readiness is "1" before the show and "0" after it. The repeated request then adds
        // nothing because the show interval has not passed.
        assertEquals("1", ask(118, ""));
        send(42, "");
        assertEquals(asList(119, 120), actions());
        assertEquals("0", ask(118, ""));
        send(42, "");
        assertEquals(asList(119, 120), actions());
    }

    @Test
    public void interstitialFallsThroughToTheNativeSourceWhenTheVideoIdIsInvalid() {
        // With an unusable video ID the first priority source cannot show, so the same two
        // callbacks must come from the NATIVE source.
        ChanSJID.INTER_ID = "full-screen";
        startGame();
        send(42, "");
        assertEquals(asList(119, 120), actions());
    }

    @Test
    public void bannerLoadWithNoAdIsRetried() {
        AppActivity activity = startGame();
        ChuanSJBanner banner = new ChuanSJBanner(activity, ChanSJID.BANNER_ID, 20);
        // the network answers this load with no ad
        ((Handler) ReflectionHelpers.getStaticField(TTAdNative.class, "MAIN")).removeCallbacksAndMessages(null);
        banner.onNativeExpressAdLoad(new ArrayList<>());
        idleFor(10_000);
        idle();
        assertTrue(banner.isBannerReady());
    }

    @Test
    public void rewardedVideoTellsTheGameStartRewardAndStop() {
        startGame();
        assertEquals("1", ask(52, ""));
        // a reward the ad network could not verify is not given
        Object video = ReflectionHelpers.getField(ModuleProvider.get().getGameModule(ChuanGameAdsModule.class), "mRewarded");
        TTRewardVideoAd.RewardAdInteractionListener listener =
                ReflectionHelpers.getField(ReflectionHelpers.getField(video, "rewardVideoAd"), "listener");
        listener.onRewardVerify(false, 1, "激励视频奖励", 40001, "verify failed");
        assertTrue(actions().isEmpty());
        send(51, "");
        assertEquals(asList(54, 53, 55), actions());
    }

    @Test
    public void rewardedFallsBackToTheFullScreenSourceThenToastsWhenNoneIsReady() {
        ChanSJID.VIDEO_ID = "****1";
        startGame();
        send(51, "");
        assertEquals(asList(54, 53, 55), actions());

        // The second startGame also has an unusable full-screen ID. Clearing the recorded messages
        // drops the first run's callbacks, so the empty check and the toast refer only to this
        // run.
        ChanSJID.INTER_ID = "0";
        startGame();
        unity().clear();
        assertEquals("0", ask(52, ""));
        send(51, "");
        assertTrue(actions().isEmpty());
        assertEquals("暂无广告，请稍后再试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedListShowsAtTheGivenPlaceAndHides() {
        AppActivity activity = startGame();
        // Fields are split by "|||": horizontal fraction, vertical fraction, width and height. On
        // a 1080x1920 screen the assertions below expect a leftMargin of 540 - 100 = 440, which
        // centres the 200-wide view, and a bottomMargin of 480 - 50 = 430.
        send(139, "0.5|||0.25|||200|||100");
        View feed = shownAd(activity);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) feed.getLayoutParams();
        assertEquals(asList(200, 100, RelativeLayout.TRUE),
                asList(params.width, params.height, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM)));
        assertEquals(ScreenUtils.getScreenMetrics().x / 2 - 100, params.leftMargin);
        assertEquals((int) (0.25 * ScreenUtils.getScreenMetrics().y) - 50, params.bottomMargin);
        send(140, "");
        assertEquals(View.GONE, feed.getVisibility());
        // Hiding the feed must send 141 followed by 7003.
        assertEquals(asList(141, 7003), actions());
    }

    @Test
    public void splashShowsTheServersSourceUntilItsCountdownEndsAndMovesOnAfterAnError() {
        AppActivity activity = startGame();
        ViewGroup frame = activity.findViewById(R.id.sdk_frame);
        int[] next = {0};
        // Built directly rather than through a game message, so the next listener can count
        // hand-offs. The skip view must last past 2000 ms, and both the hand-off and its removal
        // must come by 3000 ms.
        SplashMultipleAd splash = new SplashMultipleAd();
        splash.addAdElement("SDK", new ChuanSJSplash(activity, frame));
        splash.setNextListener(() -> next[0]++);
        splash.showSplash();
        idle();
        assertNotNull(frame.findViewWithTag("skip"));
        idleFor(2000);
        assertEquals(0, next[0]);
        idleFor(1000);
        assertEquals(1, next[0]);
        assertNull(frame.findViewWithTag("skip"));

        // With an unusable splash ID, the hand-off must happen as soon as the queue idles and no
        // skip view may appear.
        ChanSJID.SPLASH_ID = "****";
        SplashMultipleAd failing = new SplashMultipleAd();
        failing.addAdElement("SDK", new ChuanSJSplash(activity, frame));
        failing.setNextListener(() -> next[0]++);
        failing.showSplash();
        idle();
        assertEquals(2, next[0]);
        assertNull(frame.findViewWithTag("skip"));
    }

    @Test
    public void typesThePurchaseRuleDisablesAreSkipped() {
        startGame();
        // With all three flags set, readiness reads "0", the banner stays hidden and none of the
        // requests produces a callback.
        PurchaseRule.getInstance().setDisableBanner(true).setDisableInterstitial(true).setDisableRewardedAd(true);
        assertEquals("0", ask(118, ""));
        assertEquals("0", ask(52, ""));
        send(12, "0,0,-1");
        send(42, "");
        send(51, "");
        assertEquals("N", ask(36, ""));
        assertTrue(actions().isEmpty());
    }

    @Test
    public void gameTestConsoleIsReadWhenInstalledAndShowsTheIdList() {
        startGame();
        assertFalse(FenvabexGameTestServer.isConnected());

        Application app = RuntimeEnvironment.getApplication();
        // Makes the console appear installed: the package manager lists the service, its
        // preference enables the ID dialog, and binding returns the real service's binder.
        ComponentName console = new ComponentName("com.fenvabex.gametest", GameTestService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(console);
        app.getSharedPreferences(GameTestService.PREFS, 0).edit()
                .putBoolean(GameTestService.KEY_AD_IDS_DIALOG, true).commit();
        shadowOf(app).setComponentNameAndServiceForBindService(console,
                Robolectric.setupService(GameTestService.class).onBind(null));
        AppActivity activity = startGame();
        try {
            assertTrue(FenvabexGameTestServer.isConnected());
            assertTrue(FenvabexGameTestServer.enableAdIdsDialog());
            assertFalse(FenvabexGameTestServer.enableAdmobTestId());
            assertEquals("0.01", FenvabexGameTestServer.getHuaweiIAPTestAmount());
            List<CharSequence> items = asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
            assertTrue(items.contains("banner id : " + ChanSJID.BANNER_ID));
        } finally {
            // Disconnecting in finally keeps a live connection from carrying into other tests even
            // when an assertion fails.
            FenvabexGameTestServer.disConnect(activity);
        }
    }

    /** A source that is ready when told and counts its shows. */
    private static class Source implements IGameInterstitial {
        /**
         * Set to false to make a source unavailable, so showProbability can test what happens when
         * the video source is not ready.
         */
        boolean ready = true;
        int shows;

        public void showInterstitial() {
            shows++;
        }

        public boolean isInterstitialReady() {
            return ready;
        }

        /**
         * No caching, teardown or CD limit is needed, so the lifecycle and CD methods do nothing.
         */
        public void doCacheCheck() {
        }

        public void destroyInterstitial() {
        }

        public void setCDCalculator(CDCalculator cdCalculator) {
        }
    }

    /**
     * Switches the shared rule bean to "pro" mode, registers two counting sources and calls
     * showInterstitial the given number of times. It returns the shows as {video, native}.
     */
    private int[] showProbability(int video, int nativeAd, int vacancy, int times, boolean videoReady) {
        inter.setInterRulesType("pro");
        inter.setVideoInterProbabilityValue(video);
        inter.setNativeInterProbabilityValue(nativeAd);
        inter.setInterVacancyValue(vacancy);
        InterstitialMultipleAd multiple = new InterstitialMultipleAd();
        Source videoSource = new Source();
        Source nativeSource = new Source();
        videoSource.ready = videoReady;
        multiple.addAdElement("SDK_VIDEO", videoSource);
        multiple.addAdElement("NATIVE", nativeSource);
        for (int i = 0; i < times; i++) {
            multiple.showInterstitial();
        }
        return new int[]{videoSource.shows, nativeSource.shows};
    }

    @Test
    public void probabilityPicksSourcesByTheirRangesAndTheVacancyStepForcesAPick() {
        // All 50 draws go to a ready video source at 100/0. When that source is not ready, the
        // native source takes all 50 despite its 0 value.
        assertEquals("[50, 0]", java.util.Arrays.toString(showProbability(100, 0, 1, 50, true)));
        assertEquals("[0, 50]", java.util.Arrays.toString(showProbability(100, 0, 1, 50, false)));
        // Every one of the 300 draws shows exactly one source, and the larger 70 range must win
        // more often.
        int[] split = showProbability(30, 70, 1, 300, true);
        assertEquals(300, split[0] + split[1]);
        assertTrue(split[0] > 30 && split[1] > split[0]);
        // 1% draws miss almost always; every third draw is magnified to a sure pick
        assertTrue(showProbability(1, 0, 3, 30, true)[0] >= 10);
        // A vacancy step of 1000 is never reached in 30 draws, so the 1% range alone decides.
        assertTrue(showProbability(1, 0, 1000, 30, true)[0] < 10);
    }

    @Test
    public void cdCalculatorLimitsTheIntervalThePlaysPerGameAndPerDay() throws InterruptedException {
        // Judging by the 350 ms sleep clearing the limit, the first argument is an interval in
        // milliseconds. Two finished plays reach the limit of 2.
        CDCalculator cd = new CDCalculator(300, 2, 3);
        assertFalse(cd.isCDLimited() || cd.isPlayTimeLimited());
        cd.refreshOnPlayFinish();
        assertTrue(cd.isCDLimited());
        assertFalse(cd.isPlayTimeLimited());
        Thread.sleep(350);
        assertFalse(cd.isCDLimited());
        cd.refreshOnPlayFinish();
        assertTrue(cd.isPlayTimeLimited());

        CDCalculator nextGame = new CDCalculator(0, 2, 3);
        // A new calculator is not limited at first, yet after one play it is. That third play
        // matches the limit of 3 only if the two plays counted by cd carry over.
        assertFalse(nextGame.isPlayTimeLimited());
        nextGame.refreshOnPlayFinish();
        assertTrue(nextGame.isPlayTimeLimited());
        // Zero for all three values means that no limit applies, even after a play.
        CDCalculator unlimited = new CDCalculator(0, 0, 0);
        unlimited.refreshOnPlayFinish();
        assertFalse(unlimited.isCDLimited() || unlimited.isPlayTimeLimited());
    }
}
