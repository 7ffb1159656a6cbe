/*
 * Drives the promotion library through game messages sent with send and ask, then checks the views
 * it builds under Robolectric and the tracking JSON it posts to the local server. Most tests start
 * the game, wait until message 79 answers "1", and then work the floating button, the list page,
 * the promote interstitial or the video-attach fragment. trackedBefore is captured before each
 * test so that tracked, count and event see only events this test posted. Tracking requests are
 * asynchronous, so they are checked by polling inside waitFor, never right after the action.
 */
package com.fenvabex.libpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvabex.AppActivity;
import com.fenvabex.GameTestBase;
import com.fenvabex.R;
import com.fenvabex.libpromo.api.PromoteVideoAttachData;
import com.fenvabex.libpromo.ui.PromoteVideoAttachDialogFragment;
import com.fenvabex.libpromo.ui.widget.PromoteMoreGameButton;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.modules.MoreGameModule;
import com.fenvabex.toutiaoortap.ChuanGameAdsModule;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.MetaDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * The maker's promotion library through the game's messages (MoreGameModule 19/20/25/79/1107/145/146, 68/69 back;
 * the ads module's promote interstitial 135, 119/120/122 back) and the video-attach page, against the stand-in server.
 */
public class PromoteTest extends GameTestBase {
    /**
     * The callback the game receives when the more-games page opens; CLOSED is the one it receives
     * when that page closes.
     */
    private static final String SHOWN = "Native_Callback|0#$##$#68";
    private static final String CLOSED = "Native_Callback|0#$##$#69";
    /**
     * Field visibility ANY lets Jackson fill PromoteVideoAttachData from its fields directly. The
     * same mapper also parses tracking bodies into trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    /**
     * Number of tracking bodies the server already held when this test began.
     */
    private int trackedBefore;

    @Before
    public void setUp() {
        // The server's received list grows across the whole run, so its size is snapshotted before
        // every test.
        trackedBefore = StandInServer.received("/promote/track").size();
    }

    /** Tracking events this test posted to the promotion server. */
    private List<JsonNode> tracked() {
        List<String> all = StandInServer.received("/promote/track");
        List<JsonNode> events = new ArrayList<>();
        // Only bodies past the snapshot belong to this test: with 12 received before and 15 now,
        // the sublist holds bodies 12 to 14.
        for (String body : all.subList(trackedBefore, all.size())) {
            try {
                events.add(JSON.readTree(body));
            } catch (Exception e) {
                // A body that is not JSON fails the test instead of being skipped, so a malformed
                // event cannot quietly lower a count.
                throw new AssertionError(e);
            }
        }
        return events;
    }

    private long count(Predicate<JsonNode> match) {
        // The server list is fetched and parsed again on each call, which lets this be polled
        // inside waitFor.
        return tracked().stream().filter(match).count();
    }

    private static Predicate<JsonNode> event(String field, String value, String... more) {
        // asText(null) gives null for a missing field, and value.equals(null) is false, so an
        // absent field never matches. Values are compared as text.
        Predicate<JsonNode> match = e -> value.equals(e.path(field).asText(null));
        // Extra arguments are taken as field and value pairs, recursively.
        // event("a","1","b","2","c","3") becomes a==1 and (b==2 and c==3). An odd number of extras
        // makes more[1] throw.
        return more.length == 0 ? match : match.and(event(more[0], more[1], java.util.Arrays.copyOfRange(more, 2, more.length)));
    }

    private AppActivity startLoadedGame() {
        AppActivity activity = startGame();
        // Message 79 answers "1" once the promotion data has loaded; the page and the button need
        // that data.
        waitFor(() -> "1".equals(ask(79, "")));
        return activity;
    }

    private static PromoteMoreGameButton button(AppActivity activity) {
        // Only direct children of the sdk frame are searched. Null means no button, which the
        // audit test relies on.
        ViewGroup frame = activity.findViewById(R.id.sdk_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof PromoteMoreGameButton) return (PromoteMoreGameButton) frame.getChildAt(i);
        }
        return null;
    }

    @Test
    public void buttonFollowsTheGameOnceLoaded() {
        AppActivity activity = startGame();
        // The position is sent before the data has loaded; the margins asserted below show it is
        // applied once loading finishes.
        send(19, "10,20");
        waitFor(() -> "1".equals(ask(79, "")));
        idle();
        // 1107 answers "Y" once more-games is available; the audit test expects "N" instead.
        assertEquals("Y", ask(1107, ""));
        PromoteMoreGameButton button = button(activity);
        assertEquals(View.VISIBLE, button.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);

        // fewer games once the icon loop has moved on
        button.setData(List.of("https://gamepromote.gamestudio-cn.example/promote/icon_star.png"));
        // Moves the main looper clock on 5 s so the scheduled icon rotation runs with the one-item
        // list without hanging or failing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        send(20, "");
        assertEquals(View.GONE, button.getVisibility());
        // With a third field of 1 the width becomes the qb_px_100 dimension, as asserted below.
        send(19, "0,0,1");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.qb_px_100), button.getLayoutParams().width);

        // 145 reports the button as shown; exactly one show event with the game's entrance source
        // is expected.
        send(145, "");
        waitFor(() -> count(event("actionType", "show", "entranceSource", "moregame_butt_game_own")) == 1);
    }

    @Test
    public void pageTracksClicksOpensLinksAndReturnsToTheGame() {
        startLoadedGame();
        // SHOWN is already in the game's messages when send returns, so the page opens on this
        // thread.
        send(25, "");
        assertTrue(unity().contains(SHOWN));
        // Opening the page from 25 logs one click on the entry and one pageIn.
        waitFor(() -> count(event("actionType", "click", "entranceSource", "moregame_butt_game_own")) == 1
                && count(event("actionType", "pageIn")) == 1);
        Dialog page = ShadowDialog.getLatestDialog();
        RecyclerView list = page.findViewById(R.id.recycler);
        // Adapter position 2 is Puzzle Town in the server's list; its tracked click carries
        // adLocation "1_1".
        View puzzle = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Puzzle Town", ((TextView) puzzle.findViewById(R.id.tv_title)).getText().toString());

        // The click starts a market intent, which getNextStartedActivity takes off the queue.
        puzzle.performClick();
        assertEquals("market://details?id=com.fenvabex.puzzle",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        waitFor(() -> count(event("actionType", "click", "promotedAppId", "com.fenvabex.puzzle", "adShowType", "list",
                "adLocation", "1_1", "entranceSource", "moregame_butt_game_own")) == 1);

        // Closing dismisses the dialog, tells the game CLOSED, and logs a pageOut.
        page.findViewById(R.id.btn_close).performClick();
        idle();
        assertFalse(page.isShowing());
        assertTrue(unity().contains(CLOSED));
        waitFor(() -> count(event("actionType", "pageOut")) == 1);
    }

    @Test
    public void buttonClickFromTheGameIsTrackedOnceBeforeThePage() throws Exception {
        startLoadedGame();
        // path returns a missing node for an absent field, and isNull is false for a missing node,
        // so this matches only bodies where promotedAppId is present as JSON null.
        Predicate<JsonNode> entryClick = event("actionType", "click", "entranceSource", "moregame_butt_game_own")
                .and(e -> e.path("promotedAppId").isNull());
        // One button click from 146 and two page opens from 25 must give exactly two entry clicks,
        // not three.
        send(146, "");
        send(25, "");
        ShadowDialog.getLatestDialog().dismiss();
        send(25, "");
        waitFor(() -> count(event("actionType", "pageIn")) == 2 && count(entryClick) >= 2);
        // Gives any late duplicate time to arrive before the exact count is checked.
        Thread.sleep(500);
        assertEquals(2, count(entryClick));
    }

    @Test
    public void auditChannelsHaveNoMoreGame() {
        AppActivity activity = startLoadedGame();
        // MetaDataUtils holds the ApplicationInfo in a static field; changing its bundle changes
        // the channel that newly made modules read.
        ApplicationInfo info = ReflectionHelpers.getStaticField(MetaDataUtils.class, "applicationInfo");
        String channel = info.metaData.getString("FENVABEX_CHANNEL");
        try {
            for (String audit : new String[]{"AUDIT", "AIYOUXI"}) {
                info.metaData.putString("FENVABEX_CHANNEL", audit);
                // A fresh module for each channel, so it reads the channel that was just set.
                MoreGameModule module = new MoreGameModule();
                module.onReceiveCppMessage(19, "10,20");
                module.onReceiveCppMessage(25, "");
                idle();
                assertNull(button(activity));
                assertFalse(unity().contains(SHOWN));
                assertEquals("0", module.onReceiveCppMessageAndReturn(79, ""));
                assertEquals("N", module.onReceiveCppMessageAndReturn(1107, ""));
            }
        } finally {
            // Puts the channel back so later tests see the original value.
            info.metaData.putString("FENVABEX_CHANNEL", channel);
        }
    }

    @Test
    public void promoteInterstitialShowsTracksAndOpensItsGame() {
        startGame();
        // the ads module shows it on every N-th interstitial
        int every = ReflectionHelpers.getField(ModuleProvider.get().getGameModule(ChuanGameAdsModule.class), "promoAdShowTime");
        // Records exposures until the next one is a multiple of every. With every 3 and a count of
        // 4: (4+1)%3 is 2, so one is recorded, then (5+1)%3 is 0 and the loop stops.
        while ((AdsEventRecord.get().getAdExposureCount("interstitial") + 1) % every != 0) {
            AdsEventRecord.get().recordAdExposureCount("interstitial");
        }
        // 135 is resent on each poll until the game receives 119, since the ad may not be ready on
        // the first try.
        waitFor(() -> {
            send(135, "0");
            return unity().stream().anyMatch(m -> m.endsWith("#$#119"));
        });
        Dialog inter = ShadowDialog.getLatestDialog();
        // A click on the background opens the promoted game's store page and sends the game 122.
        inter.findViewById(R.id.im_bg).performClick();
        assertEquals("market://details?id=com.fenvabex.starcoloring",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(unity().stream().anyMatch(m -> m.endsWith("#$#122")));
        inter.findViewById(R.id.btn_close).performClick();
        idle();
        assertTrue(unity().stream().anyMatch(m -> m.endsWith("#$#120")));
        // The interstitial's pictureId is tracked as the full image URL.
        String picture = Constants.PROMOTE_URL + "inter_star.png";
        waitFor(() -> count(event("adShowType", "inter", "actionType", "show", "pictureId", picture)) == 1
                && count(event("adShowType", "inter", "actionType", "click", "promotedAppId", "com.fenvabex.starcoloring")) == 1);
    }

    private PromoteVideoAttachDialogFragment showVideoAttach(AppActivity activity) throws Exception {
        // Reads the page data from the server over HTTP with the field-level mapper, then hands it
        // to the fragment.
        PromoteVideoAttachData data = JSON.readValue(new URL(Constants.PROMOTE_URL + "video_attach.json"), PromoteVideoAttachData.class);
        PromoteVideoAttachDialogFragment page = new PromoteVideoAttachDialogFragment();
        page.setAdData(data);
        page.show(activity.getFragmentManager(), "video_attach");
        idle();
        return page;
    }

    @Test
    public void videoAttachPageShowsGamesOpensLinksAndBackCloses() throws Exception {
        AppActivity activity = startLoadedGame();
        PromoteVideoAttachDialogFragment page = showVideoAttach(activity);
        View view = page.getView();
        RecyclerView list = view.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View farm = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Little Farm", ((TextView) farm.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_check).getVisibility());
        // Expected: one accom_pro show per item, so two; one accom_page event; and one show of the
        // more-games entry.
        waitFor(() -> count(event("adSource", "accom_pro", "actionType", "show")) == 2
                && count(event("adSource", "accom_page")) == 1
                && count(event("actionType", "show", "entranceSource", "moregame_promotion", "pictureName", "moregame_entry")) == 1);

        farm.performClick();
        assertEquals("https://www.game-vendor.example/farm",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        waitFor(() -> count(event("actionType", "click", "adLocation", "table_1", "promotedAppId", "com.fenvabex.farm")) == 1);

        // The more-games image opens the more-games page, shown by SHOWN; dismissing that page
        // returns to this one.
        view.findViewById(R.id.img_moregame).performClick();
        assertTrue(unity().contains(SHOWN));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> count(event("actionType", "click", "entranceSource", "moregame_promotion", "pictureName", "moregame_entry")) == 1);

        // Back closes the fragment, so its dialog is gone, and the activity finishes with it.
        page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(page.getDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notAgainChoiceIsTrackedForTheFirstSixPagesOnly() throws Exception {
        // Starting at 5, two pages raise adShowTime to 7. Only the first of them, the sixth, logs
        // an accom_shield event, ordered "sixth".
        Constants.adShowTime = 5;
        for (int i = 0; i < 2; i++) {
            // Each round starts a fresh game and ticks the not-again box before going back to the
            // game.
            View view = showVideoAttach(startGame()).getView();
            view.findViewById(R.id.ll_check).performClick();
            view.findViewById(R.id.btn_back_game).performClick();
            idle();
        }
        assertEquals(7, Constants.adShowTime);
        waitFor(() -> count(event("adSource", "accom_shield", "accomShieldOrder", "sixth")) == 1);
        Thread.sleep(500);
        assertEquals(1, count(event("adSource", "accom_shield")));
    }
}
