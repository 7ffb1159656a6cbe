package com.fenvabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.applog.AppLog;
import com.fenvabex.dialog.NormalDialogFragment;
import com.fenvabex.dialog.XDialog;
import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.iap.PurchaseRule;
import com.fenvabex.libtoutiaolog.LBTouTiaoLog;
import com.fenvabex.media.WJMoviePlayer;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.NotchUtils;
import com.fenvabex.utils.ResourcesUtils;
import com.fenvabex.utils.notch.XiaomiNotchScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import wj.utils.WJUtils;
import wj.utils.XmlUtils;

/** Jobs 10 and 11: dialogs and screens, and the helpers the game and its modules call. */
public class ScreensAndHelpersTest extends GameTestBase {

    /**
     * Collects the text of every TextView under a view, depth first, each followed by a newline; a
     * view that is neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        String all = "";
        // Visits each child of a ViewGroup in order and joins their texts.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all += texts(((ViewGroup) v).getChildAt(i));
        return all;
    }

    private static Bundle meta() {
        // Returns the metadata bundle that MetaDataUtils keeps in a private static field; tests
        // change it in place to switch channel or mode.
        return ((ApplicationInfo) ReflectionHelpers.getStaticField(MetaDataUtils.class, "applicationInfo")).metaData;
    }

    /**
     * Advances the main looper clock by ms and runs the delayed tasks that fall due in that span.
     */
    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashShowsCopyrightAndPrivacyWithItsDetailPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        View logo = splash.getWindow().getDecorView().findViewWithTag("logo_view");
        waitFor(() -> texts(logo).contains("软著号：2020SR0000000"));
        String shown = texts(logo);
        assertTrue(shown.startsWith("抵制不良游戏"));
        // texts() ends each TextView with a newline, so two numbers checked between newlines share
        // one text view.
        assertTrue(shown.contains("\n批准文号：国新出审[2020]0000号 出版物号：ISBN 978-7-0000-0000-0\n"));
        // an empty number is left out
        assertTrue(shown.contains("\n文网文编号：示网文[2020]0000-000号\n"));

        Fragment privacy = splash.getSupportFragmentManager().findFragmentByTag("privacy_detail");
        TextView link = privacy.getView().findViewById(R.id.tv_url_content);
        // Finds the link spans in the privacy text; the first one opens the detail page.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        // The policy title must occupy characters 6 to 13, with the end of subSequence exclusive.
        assertEquals("《隐私保护政策》", link.getText().subSequence(6, 14).toString());
        spans[0].onClick(link);
        idle();

        List<Fragment> fragments = splash.getSupportFragmentManager().getFragments();
        // The newest fragment is the detail page that was just added.
        Fragment detail = fragments.get(fragments.size() - 1);
        WebView web = detail.getView().findViewById(R.id.web);
        // The detail page loads the fixed policy address.
        assertEquals("https://www.game-vendor.example/showPrivacyPolicyZh", shadowOf(web).getLastLoadedUrl());
        View progress = detail.getView().findViewById(R.id.web_progress);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // Below 100 the bar shows and at 100 it hides, as WebProgress.setProgress decides.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // an SSL error asks first: continue proceeds, cancel (or backing out of the question) stops
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        // Nothing is decided until the user answers the dialog.
        assertTrue(answers.isEmpty());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each error opens a new dialog, so the latest dialog is fetched again before each answer.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // One answer per error, in order: the continue button, the cancel button, then the
        // cancelled dialog.
        assertEquals(Arrays.asList("proceed", "cancel", "cancel"), answers);

        detail.getView().findViewById(R.id.tv_back).performClick();
        idle();
        // Back removes the detail fragment.
        assertFalse(detail.isAdded());
    }

    @Test
    public void privacyRejectEndsTheAppAgreeStartsTheGameAfterCopyright() {
        SplashActivity rejected = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Refusing privacy finishes the splash without starting another activity.
        rejected.getSupportFragmentManager().findFragmentByTag("privacy_detail").getView().findViewById(R.id.tv_no).performClick();
        idle();
        assertTrue(rejected.isFinishing());
        assertNull(shadowOf(rejected).peekNextStartedActivity());

        // recreated (as on rotation) while asking, then agreed: the copyright page stays its minimum time (3 s),
        // then the game starts
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        idle();
        View logo = splash.getWindow().getDecorView().findViewWithTag("logo_view");
        // After recreation only one fragment exists, so the privacy page was not added twice.
        assertEquals(1, splash.getSupportFragmentManager().getFragments().size());
        Fragment privacy = splash.getSupportFragmentManager().findFragmentByTag("privacy_detail");
        privacy.getView().findViewById(R.id.tv_ok).performClick();
        idle();
        idleFor(2000);
        assertTrue(logo.isAttachedToWindow());
        idleFor(1100);
        assertFalse(logo.isAttachedToWindow());
        // The game may start after more delayed work, so the test polls for an intent that names
        // AppActivity.
        waitFor(() -> {
            idleFor(200);
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && AppActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void openUrlShowsInnerPageOrGoesToTheChannelStore() {
        AppActivity activity = startGame();
        Application app = RuntimeEnvironment.getApplication();

        // With the |||inner suffix the address opens in an in-game web dialog instead of another
        // app.
        send(1, "https://www.game-vendor.example/help|||inner");
        android.app.DialogFragment page = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("web_dialog");
        // The in-game page reuses the privacy page's title string.
        assertEquals(app.getString(R.string.privacy_detail_text_title), ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://www.game-vendor.example/help", shadowOf((WebView) page.getView().findViewById(R.id.web)).getLastLoadedUrl());
        page.getView().findViewById(R.id.tv_back).performClick();
        idle();
        // Back removes the web dialog fragment.
        assertNull(activity.getFragmentManager().findFragmentByTag("web_dialog"));

        // Without the suffix the address goes out as an intent with no target package, so the
        // system picks the handler.
        send(1, "https://www.game-vendor.example/");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.game-vendor.example/", web.getDataString());
        assertNull(web.getPackage());

        // The channel key is changed in place and restored in finally, so later tests see the
        // original channel.
        Bundle meta = meta();
        String channel = meta.getString("FENVABEX_CHANNEL");
        try {
            // Each channel is paired with the store package its link must target; the first
            // channel expects no package.
            String[][] stores = {{"TAPTAP", null}, {"HUAWEI_GAME", "com.huawei.appmarket"}, {"VIVO", "com.bbk.appstore"},
                    {"XIAOMI", "com.xiaomi.market"}, {"OPPO", "com.oppo.market"}};
            String link = "market://details?id=com.fenvabex.other";
            for (String[] store : stores) {
                meta.putString("FENVABEX_CHANNEL", store[0]);
                // The link is sent with an app prefix, and the started intent carries it without
                // that prefix, as the data string check shows.
                send(1, "app" + link);
                Intent market = shadowOf(app).getNextStartedActivity();
                // The assertion message names the failing channel.
                assertEquals(store[0], store[1], market.getPackage());
                // OPPO names the caller
                assertEquals(store[0].equals("OPPO") ? link + "&caller=" + app.getPackageName() : link, market.getDataString());
            }
            // OPPO prefers the heytap store when it is installed
            PackageInfo heytap = new PackageInfo();
            heytap.packageName = "com.heytap.market";
            heytap.applicationInfo = new ApplicationInfo();
            heytap.applicationInfo.packageName = heytap.packageName;
            shadowOf(app.getPackageManager()).installPackage(heytap);
            // The loop leaves the last channel set; once the extra store package is installed, a
            // plain link for that channel targets it instead.
            send(1, link);
            assertEquals("com.heytap.market", shadowOf(app).getNextStartedActivity().getPackage());
        } finally {
            meta.putString("FENVABEX_CHANNEL", channel);
        }
    }

    @Test
    public void xDialogNativeAndCustomFormsAndNormalDialog() {
        AppActivity activity = startGame();
        List<String> got = new ArrayList<>();
        // Without a custom view the builder shows a platform AlertDialog.
        XDialog.newBuilder(activity).setTitle("T").setMessage("M")
                .setPositiveButton("OK", (d, which) -> got.add("ok " + which))
                .setNegativeButton("No", (d, which) -> got.add("no " + which))
                .setOnDismissListener(d -> got.add("dismissed")).show();
        idle();
        AlertDialog nativeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("M", shadowOf(nativeDialog).getMessage().toString());
        nativeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive click reports which as -1, DialogInterface.BUTTON_POSITIVE, and the dialog
        // is then dismissed.
        assertEquals(Arrays.asList("ok -1", "dismissed"), got);

        got.clear();
        // With a layout set, the dialog is built as a fragment from that layout under the given
        // tag.
        XDialog custom = XDialog.newBuilder(activity).setDialogView(R.layout.x_dialog_default).setDialogTag("custom")
                .setTitle("Title").setMessage("Message")
                .setNegativeButton("Later", (d, which) -> got.add("later " + which))
                .setOnCancelListener(d -> got.add("cancelled")).show();
        idle();
        View view = custom.getView();
        assertEquals("Title", ((TextView) view.findViewById(R.id.dialog_title)).getText().toString());
        view.findViewById(R.id.dialog_negative).performClick();
        custom.getDialog().cancel();
        idle();
        // The custom negative button still reports -2, the platform negative value, and cancelling
        // the dialog runs the cancel listener.
        assertEquals(Arrays.asList("later -2", "cancelled"), got);

        // recreated (as on rotation) while shown: the dialog, whose listeners are gone, closes
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        XDialog.newBuilder(host.get()).setMessage("M").show();
        idle();
        host.recreate();
        idle();
        // After recreation no fragment remains under the tag the test checks.
        assertNull(host.get().getFragmentManager().findFragmentByTag("dialogTag"));

        NormalDialogFragment.showDialog(activity, "权限", "请在设置中打开权限", "确定", null);
        idle();
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请在设置中打开权限", shadowOf(normal).getMessage().toString());
        assertEquals("确定", normal.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button stays hidden for this call.
        assertEquals(View.GONE, normal.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void productLookupStripsPriceSymbol() {
        startGame();
        XmlUtils xml = XmlUtils.getInstance(RuntimeEnvironment.getApplication());
        // The product ids below share this prefix.
        String p = "com.fenvabex.coloringglitterprincess.";
        XmlUtils.IapInfo unlock = xml.getIapInfoByPID(p + "unlockall");
        assertEquals("解锁全部", unlock.getProductName());
        // Prices come back as plain numbers with two decimals, e.g. 12.00.
        assertEquals("12.00", unlock.getProductPrice());
        assertEquals("6.00", xml.getIapInfoByPID(p + "removeads").getProductPrice());
        assertEquals("0.99", xml.getIapInfoByPID(p + "glitterpack").getProductPrice());
        // An id that is not in the list gives null.
        assertNull(xml.getIapInfoByPID("com.fenvabex.unknown"));
    }

    @Test
    public void purchaseRuleIsPersistedAndReloaded() throws Exception {
        startGame();
        // The constructor is private, so it is opened by reflection; a new instance reads back the
        // flags stored earlier.
        Constructor<PurchaseRule> load = PurchaseRule.class.getDeclaredConstructor();
        load.setAccessible(true);
        // commit() stores the flags so that the next instance reads them.
        load.newInstance().setPurchased(true).setDisableBanner(true).commit();
        PurchaseRule reloaded = load.newInstance();
        try {
            assertTrue(reloaded.isPurchased());
            assertTrue(reloaded.isDisableBanner());
            assertFalse(reloaded.isDisableSplashAd());
        } finally {
            // The flags are reset so later tests start unpurchased.
            reloaded.setPurchased(false).setDisableBanner(false).commit();
        }
    }

    /**
     * Minimal purchase module that records calls to its two hooks instead of acting on them.
     */
    static class Iap extends AbstractGameIapModule {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void doPurchase(String param) {
            calls.add("buy " + param);
        }

        @Override
        protected void openCasualGamesPage() {
            calls.add("casual games");
        }
    }

    @Test
    public void feedListAdShowIsNotThePlatformGamePromo() {
        startGame();
        Iap iap = new Iap();
        iap.onReceiveCppMessage(WJUtils._ACTION_VOID_SHOW_FEED_LIST_AD, "0.5|||0.25|||200|||100");
        // A feed-list ad request must not reach either hook.
        assertEquals(List.of(), iap.calls);
        iap.onReceiveCppMessage(WJUtils._ACTION_VOID_PLATFORM_GAME_PROMO, "");
        // The promo action alone goes to openCasualGamesPage.
        assertEquals(List.of("casual games"), iap.calls);
    }

    @Test
    public void reviewChannelAnswersOnlyWhenOnlyIap() {
        startGame();
        Iap normal = new Iap();
        // In normal mode action 52 is left unanswered as null, and action 51 shows no toast.
        assertNull(normal.onReceiveCppMessageAndReturn(52, ""));
        normal.onReceiveCppMessage(51, "");
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        Bundle meta = meta();
        // The flag takes effect when the module is built, so it can be reset right after
        // construction.
        meta.putBoolean("only_iap_module", true);
        Iap review;
        try {
            review = new Iap();
        } finally {
            meta.putBoolean("only_iap_module", false);
        }
        // In this mode the module answers these actions with fixed values, while action 42 stays
        // unanswered.
        assertEquals("N", review.onReceiveCppMessageAndReturn(36, ""));
        assertEquals("0", review.onReceiveCppMessageAndReturn(52, ""));
        assertEquals("{0,0}", review.onReceiveCppMessageAndReturn(102, ""));
        assertNull(review.onReceiveCppMessageAndReturn(42, ""));
        review.onReceiveCppMessage(51, "");
        idle();
        // Action 51 now shows this toast.
        assertEquals("暂无广告，请稍后再试", ShadowToast.getTextOfLatestToast());
        review.onReceiveCppMessage(11, "unlockall");
        // Action 11 reaches doPurchase with its parameter unchanged.
        assertEquals(List.of("buy unlockall"), review.calls);
    }

    @Test
    public void appAndDeviceAnswersToTheGame() throws Exception {
        startGame();
        assertEquals("1.0.3", ask(18, ""));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), ask(73, ""));
        // The signature answer is the character form of the certificate that signApp installs.
        assertEquals(new Signature(Files.readAllBytes(SIGNER_CERTIFICATE)).toCharsString(), ask(77, ""));
        String udid = ask(67, "");
        assertFalse(udid.isEmpty());
        // Asking twice returns the same id, and the id is never empty.
        assertEquals(udid, ask(67, ""));
        assertEquals("1", ask(33, ""));
        // Action 6000 with 2 answers 0 before and 1 after the microphone permission is granted, so
        // it follows the current grant.
        assertEquals("0", ask(6000, "2"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("1", ask(6000, "2"));

        // Codes map to permissions by number, and an unknown code such as 9 leaves null in its
        // slot.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, null},
                ConvertUtils.str2Permission("1,7,9"));
        // Text that is not a number throws NumberFormatException, and empty input throws
        // IllegalArgumentException.
        assertThrows(NumberFormatException.class, () -> ConvertUtils.str2Permission("camera"));
        assertThrows(IllegalArgumentException.class, () -> ConvertUtils.str2Permission(""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, BuildConfigUtils.getScreenOrientation());
    }

    @Test
    public void appIconComesAsABitmapOfTheAdaptiveIcon() {
        startGame();
        Application app = RuntimeEnvironment.getApplication();
        Bitmap icon = AppInfoUtils.getAppIcon();
        // The bitmap is drawn at the icon drawable's intrinsic width.
        assertEquals(app.getPackageManager().getApplicationIcon(app.getApplicationInfo()).getIntrinsicWidth(), icon.getWidth());
    }

    @Test
    public void ninePatchPaddingOf128OrMoreIsReadWhole() {
        startGame();
        // A 32-byte chunk in native byte order holds ints at offsets 12, 16, 20 and 24, which the
        // expected Rect reads as left, right, top and bottom.
        byte[] chunk = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder()).putInt(12, 200).putInt(16, 0).putInt(20, 128).putInt(24, 300).array();
        Rect padding = new Rect();
        // readPaddingFromChunk is private, so it is called by reflection.
        ReflectionHelpers.callStaticMethod(ResourcesUtils.class, "readPaddingFromChunk",
                ReflectionHelpers.ClassParameter.from(byte[].class, chunk), ReflectionHelpers.ClassParameter.from(Rect.class, padding));
        // 128, 200 and 300 do not fit in a signed byte, so each int must be read in full to match.
        assertEquals(new Rect(200, 128, 0, 300), padding);
    }

    @Test
    public void periodsAndDays() {
        // The check uses the current minute, so the expected result depends on when the test runs.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // the ends of a period are outside it
        boolean edge = now.equals("00:00") || now.equals("23:59");
        // The test expects a match at every minute except 00:00 and 23:59.
        assertEquals(!edge, AdsUtils.matchPeriod("08:00-07:00|00:00-12:00|11:59-23:59"));
        // A period whose two ends are equal contains no minute.
        assertFalse(AdsUtils.matchPeriod(now + "-" + now));
        // Text not in HH:mm form, and null, both give false.
        assertFalse(AdsUtils.matchPeriod("8h-9h"));
        assertFalse(AdsUtils.matchPeriod(null));

        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // A day range includes both of its end days.
        assertTrue(AdsUtils.matchDay(today + "-" + today));
        assertTrue(AdsUtils.matchDay("2000/01/01-2999/12/31"));
        // A range wholly in the past does not match.
        assertFalse(AdsUtils.matchDay("2000/01/01-2000/12/31"));
    }

    @Test
    public void notchScreens() {
        AppActivity activity = startGame();
        // The test window has no cutout, so the general check reports no notch.
        assertFalse(NotchUtils.getInstance().isNotchScreen(activity.getWindow()));
        XiaomiNotchScreen xiaomi = new XiaomiNotchScreen();
        assertFalse(xiaomi.isNotchScreen(activity.getWindow()));
        // The override makes the reflective read return 1, the only value that means a notch.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(xiaomi.isNotchScreen(activity.getWindow()));
    }

    @Test
    public void moviePlaysFileThenCallsBackAndSkipStopsIt() {
        AppActivity activity = startGame();
        // Every media source reports a duration of 1000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<WJMoviePlayer> done = new ArrayList<>();
        WJMoviePlayer player = new WJMoviePlayer(activity);
        // The player is added to the SDK view frame before use.
        AdsUtils.getSDKViewFrame().addView(player);
        player.setFullScreen();
        player.play("/sdcard/intro.mp4", done::add);
        idle();
        assertTrue(done.isEmpty());   // waits for its surface
        // Child 1 is the video surface, and child 0 is the skip button used below.
        SurfaceView video = (SurfaceView) player.getChildAt(1);
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            // Surface creation is simulated by calling the registered callbacks, which lets
            // playback begin.
            callback.surfaceCreated(video.getHolder());
        }
        // At 500 ms the 1000 ms clip is still playing; at 1100 ms it has ended and the callback
        // has received the player.
        idleFor(500);
        assertTrue(done.isEmpty());
        idleFor(600);
        assertEquals(List.of(player), done);

        done.clear();
        player.play("/sdcard/intro.mp4", done::add);
        player.showSkipButtonOnClick("assets/skip.png", new Rect(0, 0, 120, 60));
        View skip = player.getChildAt(0);
        // The skip button starts hidden and appears when the player is clicked.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        player.performClick();
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Skipping ends playback through the same completion callback as a natural end.
        assertEquals(List.of(player), done);
    }

    @Test
    public void touTiaoLogReportsThroughAppLog() {
        startGame();
        // Event reporting is set up at game start with this app id.
        assertEquals("200001", AppLog.getInitConfig().getAid());
        LBTouTiaoLog.setRegister("wechat", false);
        LBTouTiaoLog.setPurchase(true, 600);
        List<String> events = AppLog.getEvents();
        // Events are recorded as name|json; a purchase of 600 is reported as currency_amount 6,
        // which is 600 divided by 100.
        assertEquals("register|{\"method\":\"wechat\",\"is_success\":\"no\"}", events.get(events.size() - 2));
        assertEquals("purchase|{\"content_num\":0,\"is_success\":\"yes\",\"currency_amount\":6}", events.get(events.size() - 1));
    }
}
