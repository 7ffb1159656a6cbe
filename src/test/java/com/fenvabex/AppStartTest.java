/*
 * Robolectric tests of app start. They cover the launcher path through privacy into the game
 * activity, the order the modules run in, and the lifecycle messages the game receives. They also
 * cover answers to game actions, a permission request followed by a media insert, switches loaded
 * at start, and failure for an unknown module class.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.fenvabex.jni.ChannelUtils;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModulePriority;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.MediaStoreUtils;
import com.fenvabex.utils.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends GameTestBase {

    @Test
    public void launcherLeadsThroughPrivacyIntoTheGameWithEveryModule() {
        AppActivity game = launch();

        assertNotNull(game.findViewById(R.id.sdk_frame));
        List<String> names = new ArrayList<>();
        // Starts at the largest int so the first module always passes; each later module's
        // priority must not exceed the one before it, which means descending order.
        int last = Integer.MAX_VALUE;
        for (IModule m : ModuleProvider.get().getGameModules()) {
            names.add(m.getClass().getSimpleName());
            ModulePriority priority = m.getClass().getAnnotation(ModulePriority.class);
            // A module without the annotation counts as priority 0.
            int p = priority == null ? 0 : priority.value();
            assertTrue("modules run by priority: " + names, p <= last);
            last = p;
        }
        assertTrue(names.toString(), names.containsAll(List.of("MainModule", "MoreGameModule", "ChuanGameAdsModule", "TalkingModule")));
        // Launching must have told the game that it came to the foreground.
        assertTrue(unity().toString(), unity().stream().anyMatch(m -> m.startsWith("ApplicationWillEnterForeground|")));
    }

    @Test
    public void pauseAndResumeTellTheGame() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause();
        // Only the newest message is checked, so the pause message must be the last one sent.
        assertTrue(unity().get(unity().size() - 1).startsWith("ApplicationDidEnterBackground|"));
        controller.resume();
        assertTrue(unity().get(unity().size() - 1).startsWith("ApplicationWillEnterForeground|"));
    }

    @Test
    public void mainModuleAnswersTheGame() {
        startGame();
        assertEquals("TAPTAP", ask(126, ""));
        assertEquals("1", ask(64, ""));
        // An action with no handler gives an empty string, not null.
        assertEquals("", ask(4242, ""));   // no module answers
    }

    @Test
    public void mainModuleRequestsPermissionsAndRescansMedia() throws Exception {
        AppActivity game = startGame();
        send(6001, "1");
        // The game action starts PermissionActivity; building that page from the started intent
        // lets the test see the system request it makes.
        Activity page = Robolectric.buildActivity(PermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));
        // Permissions are granted before the result is delivered, because the callback rechecks
        // the real permission state and ignores grantResults.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        // Runs the posted work so the reply reaches the game.
        idle();
        assertTrue(unity().toString(), unity().contains("Native_Callback|0#$#1#$#6002"));

        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes real image data into the file before its path is sent.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        send(17, photo.getPath());
        // The resolver is read from a private static field, so renaming that field breaks this
        // test.
        ContentResolver resolver = ReflectionHelpers.getStaticField(MediaStoreUtils.class, "contentResolver");
        assertTrue(shadowOf(resolver).getInsertStatements().stream().anyMatch(
                insert -> photo.getName().equals(insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME))));
    }

    @Test
    public void featureSwitchesComeFromGameSwitchJson() {
        startGame();
        // The switches arrive asynchronously, so the test polls until the first one is set before
        // checking the others.
        waitFor(() -> "Y".equals(ChannelUtils.android_call_action_return_string(1000, "")));
        assertEquals("N", ChannelUtils.android_call_action_return_string(1001, ""));
        assertEquals("zh", ChannelUtils.android_call_action_return_string(1402, ""));
    }

    @Test
    public void unknownModuleClassFailsTheStart() {
        try {
            ModuleProvider.get().getGameModule("com.fenvabex.modules.NoSuchModule");
            fail();
        } catch (RuntimeException e) {
            // The lookup wraps the class loading failure, so the test checks the cause rather than
            // the thrown type.
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }
}
