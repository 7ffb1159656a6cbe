package com.fenvabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvabex.modules.ModuleProvider;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import standin.StandInServer;
import wj.utils.LBLibraryAndroidUnity;

/**
 * The app as the manifest joins it, with the stand-in servers up: the game's side of the bridge for tests.
 */
@RunWith(GameTestBase.Runner.class)
public abstract class GameTestBase {

    /** The certificate the build makes (build/android.sh), standing as the installed APK's signer. */
    protected static final Path SIGNER_CERTIFICATE = Paths.get("target/stand-in/server.crt");

    /** Loads the stand-in server once for the whole JVM, outside Robolectric's sandboxes. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // standin classes come from the ordinary class loader, so every sandbox shares one
            // StandInServer and its static state instead of loading its own copy.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("standin.").build();
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // Android's default HTTPS hostname check: the certificate's names (the JDK's default refuses every host)
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        // Started once per test class; later calls share the running server.
        StandInServer.start();
    }

    @Before
    public void clearMessages() {
        // A static list shared by all tests, emptied so each test sees only its own messages.
        UnityPlayer.MESSAGES.clear();
        // Android creates the manifest's PicassoProvider with the app; Robolectric leaves providers out
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenvabex.com.squareup.picasso");
    }

    @Before
    public void signApp() throws Exception {
        // an installed APK carries its signing certificate; Robolectric installs the app from the manifest unsigned
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's own record, so the app reads the signature set here.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = new SigningInfo();
        // The app's signature is this certificate's bytes; ask(77) is compared against the same
        // bytes.
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature(Files.readAllBytes(SIGNER_CERTIFICATE))});
    }

    @After
    public void resetModules() {
        // Clears the singleton so the next test builds its modules afresh.
        ReflectionHelpers.setStaticField(ModuleProvider.class, "sInstance", null);
    }

    protected AppActivity startGame() {
        // setup() runs create, start and resume; idle() then runs the work they posted.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the app as a person does: the manifest's launcher, privacy agreed, copyright and splash shown, then the game.
     */
    protected AppActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle();
        // Absent once privacy has been agreed, in which case nothing is clicked.
        Fragment privacy = ((FragmentActivity) splash).getSupportFragmentManager().findFragmentByTag("privacy_detail");
        if (privacy != null) {
            privacy.getView().findViewById(R.id.tv_ok).performClick();
        }
        // The splash opens the game only after its timed screens, so looper time is advanced 200
        // ms per round until an activity is started.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // Built from the very intent the splash started.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    protected void send(int action, String param) {
        LBLibraryAndroidUnity.android_callaction_void(action, param);
        // Runs posted work so the effects of the action are visible on return.
        idle();
    }

    protected String ask(int action, String param) {
        // Does not idle; the answer is returned directly.
        return LBLibraryAndroidUnity.android_callaction_retstring(action, param);
    }

    protected List<String> unity() {
        return UnityPlayer.MESSAGES;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time; each round runs due main-looper work, then sleeps 20 ms
        // for background threads.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the condition never held.
        fail("condition not met within 10 s");
    }
}
