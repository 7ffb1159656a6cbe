/*
 * Exercises the app's requests to its servers, all answered by the local server: ad rules through
 * AdManager, review status through ReviewFeatureControl and message 151, the gift-code dialog
 * opened by 108 and reported with 109, and the tracking service. Failures are forced by changing
 * the channel meta-data, or by installing an HttpUtils client whose hostname verifier rejects
 * every host. Most tests restore the default client and the meta-data in finally blocks, then wait
 * for a fresh answer so later tests start from the server's rules. Listeners added to shared
 * singletons are removed before a test ends.
 */
package com.fenvabex.network;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvabex.AppActivity;
import com.fenvabex.GameTestBase;
import com.fenvabex.R;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.statistics.api.TrackingService;
import com.fenvabex.statistics.exception.FenvabexTrackException;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.HttpException;
import standin.StandInServer;
import wj.utils.ReviewFeatureControl;

/**
 * The maker's servers through the app: ad rules, review status (151), gift codes (108 → 109), tracking.
 */
public class MakerServersTest extends GameTestBase {
    /**
     * SharedPreferences key under which AdManager keeps the last rules it received.
     */
    private static final String AD_CACHE = "ad_control_params";
    /**
     * The cached rules differ from the server's in every value checked: NATIVE priority, a 90 s
     * interval, interstitial and splash turned off, and awardSwitch false. assertCachedRules shows
     * that awardSwitch false makes the reward immediate.
     */
    private static final String CACHED_RULES = "{\"act\":1,\"data\":{\"adSwitch\":{\"banSwitch\":true,\"getFreeSwitch\":true,"
            + "\"interSwitch\":false,\"splashSwitch\":false},\"awardSwitch\":{\"awardSwitch\":false},\"channelManageInfo\":"
            + "{\"interPriOriginPriority\":\"NATIVE\",\"interPriNatiInterval\":90,\"getFreeOriginPriority\":\"SDK_VIDEO\"}}}";
    /**
     * The listener appends the manager each time an initialization ends, so the list size counts
     * completed initializations.
     */
    private final List<AdManager> adsTold = new ArrayList<>();
    /**
     * A single listener instance, so the same reference can be removed in finally.
     */
    private final AdManager.OnInitializeFinishListener adsListener = adsTold::add;

    @Test
    public void adRulesComeFromTheCacheThenTheServer() {
        AdManager ads = AdManager.get();
        ads.addOnInitializeFinishListener(adsListener);
        try {
            startGame();
            waitFor(() -> adsTold.size() == 1);
            assertServerRules(ads);
            // The server's answer is also written to the cache.
            assertTrue(SPUtils.getInstance().getString(AD_CACHE, "").contains("SDK_VIDEO|NATIVE"));

            SPUtils.getInstance().put(AD_CACHE, CACHED_RULES);
            // The cache is applied before init returns, which is why cached rules hold right away
            // and server rules only after the next completion.
            AdManager.init();
            assertCachedRules(ads);
            waitFor(() -> adsTold.size() == 2);
            assertServerRules(ads);
        } finally {
            ads.removeOnInitializeFinishListener(adsListener);
        }
    }

    @Test
    public void adRulesRefusedKeepTheCacheAndStillTellTheListeners() {
        AdManager ads = AdManager.get();
        ads.addOnInitializeFinishListener(adsListener);
        Bundle meta = ((ApplicationInfo) ReflectionHelpers.getStaticField(MetaDataUtils.class, "applicationInfo")).metaData;
        String channel = meta.getString("FENVABEX_CHANNEL");
        try {
            // Waits for the request made at start-up so it cannot be counted as one of this test's
            // completions.
            waitFor(() -> adsTold.size() == 1); // the request of this app start
            // For this channel the server answers act 0: the cached rules stay, yet listeners are
            // still told and isInitFinish becomes true.
            meta.putString("FENVABEX_CHANNEL", "NO_SUCH_CHANNEL"); // the server has no rules for it: act 0
            SPUtils.getInstance().put(AD_CACHE, CACHED_RULES);
            AdManager.init();
            waitFor(() -> adsTold.size() == 2);
            assertTrue(ads.isInitFinish());
            assertCachedRules(ads);

            // rules from a server that can't prove it is the rules host are not taken
            meta.putString("FENVABEX_CHANNEL", channel);
            // A verifier that rejects every host makes the TLS connection fail, so the request
            // fails and the cache is kept.
            HttpUtils.initClient(new HttpUtils.ClientBuilder().hostnameVerifier((host, session) -> false));
            AdManager.init();
            waitFor(() -> adsTold.size() == 3);
            assertCachedRules(ads);
        } finally {
            meta.putString("FENVABEX_CHANNEL", channel);
            HttpUtils.initClient(new HttpUtils.ClientBuilder());
            // A fresh request with the default client brings back the server's rules; it is the
            // fourth completion.
            AdManager.init(); // leave the server's rules for the tests after this one
            waitFor(() -> adsTold.size() == 4);
            ads.removeOnInitializeFinishListener(adsListener);
        }
        assertServerRules(ads);
    }

    private static void assertServerRules(AdManager ads) {
        assertEquals("SDK_VIDEO|NATIVE", ads.getInterstitialRules().getInterPriority());
        // Intervals are in milliseconds.
        assertEquals(60_000, ads.getInterstitialRules().getInterShowInterval());
        assertEquals(30_000, ads.getBannerRules().getBannerRefreshInterval());
        assertFalse(ads.getRewardedAdRules().isEnableRewardImmediately());
        assertTrue(ads.isEnableInterstitialAd());
        assertTrue(ads.isEnableSplashAd());
    }

    private static void assertCachedRules(AdManager ads) {
        assertEquals("NATIVE", ads.getInterstitialRules().getInterPriority());
        assertEquals(90_000, ads.getInterstitialRules().getInterShowInterval());
        assertTrue(ads.getRewardedAdRules().isEnableRewardImmediately());
        assertFalse(ads.isEnableInterstitialAd());
        assertFalse(ads.isEnableSplashAd());
    }

    @Test
    public void reviewStatusIsAskedOnceAtStart() {
        // reviewStatus is static; setting it to "-1" keeps a value from an earlier test from
        // passing the check.
        ReflectionHelpers.setStaticField(ReviewFeatureControl.class, "reviewStatus", "-1"); // an earlier test's answer
        assertEquals("-1", ask(151, "")); // this start's request is not answered yet
        startGame();
        waitFor(() -> "1".equals(ask(151, ""))); // 1.0.3 is under review on TAPTAP (stand-in data)
        assertTrue(ReviewFeatureControl.isRequestFinish());
    }

    @Test
    public void reviewStatusOfAReleasedAppAndOfAnUnreachableServer() {
        Context app = RuntimeEnvironment.getApplication();
        List<Boolean> shied = new ArrayList<>();
        // The listener gets one boolean for each finished request.
        ReviewFeatureControl.setRequestListener(shied::add);
        try {
            waitFor(() -> shied.size() == 1); // the request of this app start
            // A context that reports another package name, so the server is asked about a released
            // app.
            ReviewFeatureControl.getControlParam(new ContextWrapper(app) {
                @Override
                public String getPackageName() {
                    return "com.fenvabex.released";
                }
            });
            waitFor(() -> shied.size() == 2);
            // A released app gives false, and 151 answers "0".
            assertFalse(shied.get(1));
            assertEquals("0", ask(151, ""));

            HttpUtils.initClient(new HttpUtils.ClientBuilder().hostnameVerifier((host, session) -> false));
            ReviewFeatureControl.getControlParam(app);
            waitFor(() -> shied.size() == 3);
            // A failed request reports true to the listener, while 151 keeps its previous "0".
            assertTrue(shied.get(2));
            assertEquals("0", ask(151, "")); // kept
        } finally {
            HttpUtils.initClient(new HttpUtils.ClientBuilder());
            // Asks again with the default client so the status comes from a real answer, and waits
            // for it before removing the listener.
            ReviewFeatureControl.getControlParam(app);
            waitFor(() -> shied.size() == 4);
            ReviewFeatureControl.setRequestListener(null);
        }
    }

    @Test
    public void giftCodeRedeemsOnceAndTellsTheGame() {
        AppActivity activity = startGame();
        assertEquals(activity.getString(R.string.game_api_unlock_game_content), redeem(activity, "FENVA2026"));
        waitFor(() -> giftCodeSuccesses() == 1);
        // The positive button closes both the alert and the gift-code fragment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("gift_code"));

        // The same code again is refused as already used, and the game is not told a second time.
        assertEquals(activity.getString(R.string.game_api_gift_code_already_used), redeem(activity, "FENVA2026"));
        closeGiftCodeDialog(activity);
        assertEquals(1, giftCodeSuccesses());

        // closed before the server answers: the code is still redeemed and the game told
        send(108, "");
        ((TextView) giftCodeView(activity).findViewById(R.id.cus_input)).setText("LUCKY777");
        giftCodeView(activity).findViewById(R.id.bt_confirm).performClick();
        giftCodeView(activity).findViewById(R.id.bt_close).performClick();
        activity.getFragmentManager().executePendingTransactions(); // before the answer is handled on the main thread
        waitFor(() -> giftCodeSuccesses() == 2);
    }

    @Test
    public void giftCodeRefusals() {
        AppActivity activity = startGame();
        send(108, "");
        giftCodeView(activity).findViewById(R.id.bt_confirm).performClick(); // nothing typed
        assertEquals(activity.getString(R.string.game_api_redeem_code_illegal), ShadowToast.getTextOfLatestToast());
        // Empty input is refused with a toast only, before any request; no alert appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        closeGiftCodeDialog(activity);

        assertEquals(activity.getString(R.string.game_api_gift_code_invalid), redeem(activity, "NOSUCHCODE"));
        closeGiftCodeDialog(activity);
        assertEquals(activity.getString(R.string.game_api_gift_code_already_used), redeem(activity, "WELCOME1"));
        closeGiftCodeDialog(activity);
        // With every host rejected, the request fails and the dialog shows the request-error
        // message.
        HttpUtils.initClient(new HttpUtils.ClientBuilder().hostnameVerifier((host, session) -> false));
        assertEquals(activity.getString(R.string.game_api_gift_code_request_error), redeem(activity, "SPRING88"));
        closeGiftCodeDialog(activity);
        assertEquals(0, giftCodeSuccesses());
    }

    private String redeem(Activity activity, String code) {
        // getLatestAlertDialog keeps returning the last alert, so the one already showing is kept
        // and a different instance means a new answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        send(108, "");
        ((TextView) giftCodeView(activity).findViewById(R.id.cus_input)).setText(code);
        giftCodeView(activity).findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static android.view.View giftCodeView(Activity activity) {
        // Finds the dialog by its "gift_code" tag through the platform FragmentManager.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("gift_code")).getView();
    }

    private void closeGiftCodeDialog(Activity activity) {
        giftCodeView(activity).findViewById(R.id.bt_close).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("gift_code"));
    }

    private long giftCodeSuccesses() {
        // Every successful redemption sends the game one message ending in 109.
        return unity().stream().filter(m -> m.endsWith("#$#109")).count();
    }

    @Test
    public void appEventsReachTheTrackingServerSigned() throws Exception {
        // Snapshot so that only this test's events are read.
        int before = StandInServer.received("/v2/event_pre").size();
        // Builds its own controller so it can pause the activity, which produces sessionOut.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        waitFor(() -> actions(before).containsAll(asList("launch", "install", "sessionIn")));
        game.pause();
        waitFor(() -> actions(before).contains("sessionOut"));

        // The first event after the snapshot is read as the launch event, with the app id and
        // channel checked.
        String launch = StandInServer.received("/v2/event_pre").get(before);
        assertEquals("com.fenvabex", new ObjectMapper().readTree(launch).get("appId").asText());
        assertEquals("TAPTAP", new ObjectMapper().readTree(launch).get("channel").asText());
    }

    private static List<String> actions(int from) {
        List<String> events = StandInServer.received("/v2/event_pre");
        return events.subList(from, events.size()).stream()
                .map(e -> e.replaceAll(".*\"actionType\":\"([^\"]*)\".*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void trackingRefusesABadSignAndAnEmptyAppKey() throws Exception {
        String body = "{\"appId\":\"com.fenvabex\",\"actionType\":\"custom\",\"customEvent\":\"forged\"}";
        // The sign is the MD5 of the body followed by a key, as 32 zero-padded hex digits; here it
        // is made with a different key, so the server should refuse it.
        String otherKeySign = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest((body + "not-the-app-key").getBytes())));
        HttpRequest request = new HttpRequest.ClientBuilder().addHeaderParams("sign", otherKeySign).addBodyParams(body).build();
        List<Throwable> failures = new ArrayList<>();
        List<Boolean> onMainThread = new ArrayList<>();
        HttpUtils.getInstance().post(this, "https://track.stats-service.example/v2/event_custom", request, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                failures.add(new AssertionError("accepted: " + response));
            }

            @Override
            public void onFailure(Throwable t) {
                // Records which thread delivers the failure; it must be the main thread.
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                failures.add(t);
            }
        });
        waitFor(() -> !failures.isEmpty());
        // The server answers 401, which reaches onFailure as a retrofit HttpException.
        assertEquals(401, ((HttpException) failures.get(0)).code());
        assertTrue(onMainThread.get(0));
        // The refused body is not stored by the server.
        assertFalse(StandInServer.received("/v2/event_custom").contains(body));

        // An empty app key makes the TrackingService constructor throw.
        assertThrows(FenvabexTrackException.class,
                () -> new TrackingService(RuntimeEnvironment.getApplication(), "", -1, false, false));

        // a host app that declares no meta-data: no channel, and no app key
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle meta = info.metaData;
        // Null meta-data stands for a host app that declares none. With an explicit key the
        // constructor still succeeds, but FenvabexTracking.init throws.
        info.metaData = null;
        try {
            new TrackingService(app, "app-key", -1, false, false);
            assertThrows(FenvabexTrackException.class, () -> FenvabexTracking.init(app));
        } finally {
            // Restores the meta-data bundle for the tests that follow.
            info.metaData = meta;
        }
    }
}
