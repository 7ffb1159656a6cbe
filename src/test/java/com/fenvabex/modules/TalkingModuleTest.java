/*
 * Tests the voice changer module through messages 45 to 48, with Robolectric's ShadowAudioRecord
 * reading samples from the Microphone class. A test checks a recording by reading the PCM file the
 * module writes to the temp folder and estimating its pitch from zero crossings. Callbacks are
 * taken from the game's message list, and the permission request is answered by running the
 * PermissionActivity that the game started. After each test, message 46 stops any recording that
 * is still running.
 */
package com.fenvabex.modules;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenvabex.AppActivity;
import com.fenvabex.GameTestBase;
import com.fenvabex.R;
import com.fenvabex.utils.permission.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The voice changer (messages 45–48): microphone permission, recording through SoundTouch, auto stop and play,
 * the candy game's blow check. Robolectric's AudioRecord reads the {@link Microphone} below.
 */
public class TalkingModuleTest extends GameTestBase {

    /** A 440 Hz tone at 11025 Hz, delivered in real time, as loud as {@link #amplitude} says. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Volatile because the test thread changes it while the recording thread reads it.
         */
        volatile int amplitude;
        /**
         * Sample index kept across calls so the sine keeps its phase from one buffer to the next.
         */
        private long position;

        Microphone(int amplitude) {
            this.amplitude = amplitude;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            // At most 441 samples, 40 ms at 11025 Hz, which matches the 40 ms sleep below so audio
            // arrives in real time.
            int n = Math.min(sizeInShorts, 441);
            for (int i = 0; i < n; i++, position++) {
                // One 440 Hz period spans about 25.06 samples; the amplitude is the peak value, so
                // VOICE peaks at plus or minus 8000.
                audioData[offsetInShorts + i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * position / 11025));
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupted sleep ends this read with an exception instead of returning.
                throw new RuntimeException(e);
            }
            return n;
        }
    }

    /** An activity of the candy game, which only checks for blowing. */
    public static class CandyActivity extends Activity {
        @Override
        public String getPackageName() {
            // This package name makes the module run its blow check instead of the voice changer.
            return "com.fenvabex.candycarnival";
        }
    }

    /**
     * Peak amplitudes: VOICE is heard as speech, and QUIET_ROOM is quiet enough for auto stop
     * without counting as blowing.
     */
    private static final int VOICE = 8000;
    private static final int QUIET_ROOM = 400;

    @After
    public void stopRecording() throws InterruptedException {
        // Stops any recording still running; the sleep gives its thread time to finish before the
        // next test.
        send(46, "");
        Thread.sleep(100);
    }

    @Test
    public void recordsAfterPermissionGrantedWithHigherPitchStopsOnQuietAndPlaysIt() throws Exception {
        Microphone microphone = new Microphone(VOICE);
        ShadowAudioRecord.setSource(microphone);
        AppActivity game = startGame();

        send(45, "0,12,0,1,1"); // tempo change 0 %, pitch +12 semitones, rate change 0 %, auto play
        // Permission was not granted beforehand, so 45 opens the permission page first.
        answerPermissionRequest(game, true);
        // 400 ms of tone before the quiet, so there is speech to record and then silence to auto
        // stop on.
        Thread.sleep(400);
        microphone.amplitude = QUIET_ROOM;

        // "stoped" is spelt as the module sends it.
        waitForCallback("stoped");
        assertEquals(asList("started", "stoped"), callbacks());
        double frequency = frequency(record());
        // Twelve semitones double the pitch: 440 Hz becomes 880 Hz, allowing 45 Hz of error.
        assertTrue("an octave higher than 440 Hz: " + frequency, Math.abs(frequency - 880) < 45);

        // Cleared so that only the callbacks of the replay are counted.
        unity().clear();
        send(47, "1");
        waitForCallback("stoped");
        assertEquals(asList("started", "stoped"), callbacks());
    }

    @Test
    public void recordingStopsOn46PlaysOn47AndStopReportedOn48() throws Exception {
        ShadowAudioRecord.setSource(new Microphone(VOICE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startGame();

        send(45, "0,0,0,0,1"); // unchanged voice, no auto play
        // 600 ms is about 6615 samples, above the 4000 that frequency requires.
        Thread.sleep(600);
        send(46, "");
        Thread.sleep(200);
        // Without auto play, neither stopping with 46 nor recording sends any callback.
        assertEquals(asList(), callbacks());
        double frequency = frequency(record());
        assertTrue("the voice as recorded: " + frequency, Math.abs(frequency - 440) < 25);

        send(47, "1");
        waitForCallback("stoped");
        assertEquals(asList("started", "stoped"), callbacks());
        Thread.sleep(200); // the play thread marks the end after its stop callback

        unity().clear();
        // 48 with "1" sends one "stoped"; 48 with "0" sends nothing more.
        send(48, "1");
        assertEquals(asList("stoped"), callbacks());
        send(48, "0");
        assertEquals(asList("stoped"), callbacks());
    }

    @Test
    public void microphonePermissionDeniedShowsToastAndDoesNotRecord() throws Exception {
        AppActivity game = startGame();

        send(45, "0,12,0,1,1");
        answerPermissionRequest(game, false);

        assertEquals(game.getString(R.string.failed_record_audio_permission_denied), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle();
        assertEquals(asList(), callbacks());
    }

    @Test
    public void candyGameHearsBlowingOnly() throws Exception {
        Microphone microphone = new Microphone(QUIET_ROOM);
        ShadowAudioRecord.setSource(microphone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startGame();
        // Swaps in the candy activity and runs onActivityCreate again so the module reads the
        // candy package name.
        ModuleProvider.get().activity = Robolectric.buildActivity(CandyActivity.class).create().get();
        ModuleProvider.get().getGameModule(TalkingModule.class).onActivityCreate();

        send(45, "");
        Thread.sleep(500);
        assertFalse(callbacks().contains("haveSound"));

        // A peak of 16000 is loud enough to count as blowing.
        microphone.amplitude = 16000;
        waitForCallback("haveSound");
    }

    /** Waits for a callback, letting the app's delayed tasks (auto play after 200 ms) run. */
    private void waitForCallback(String callback) {
        waitFor(() -> {
            // Each poll moves the main looper on 50 ms, so the 200 ms auto-play task runs after
            // about four polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return callbacks().contains(callback);
        });
    }

    /** The game's callbacks of the voice changer (action -1). */
    private List<String> callbacks() {
        // The list is locked while it is streamed, because callbacks come from the module's worker
        // threads while the test waits.
        synchronized (unity()) {
            // Splitting on "#$#" puts the callback name at index 1:
            // "Native_Callback|0#$#started#$#-1" gives "started".
            return unity().stream().filter(m -> m.startsWith("Native_Callback|") && m.endsWith("#$#-1"))
                    .map(m -> m.split("#\\$#")[1]).collect(Collectors.toList());
        }
    }

    /** Answers the permission page that the request opened, as the person does. */
    private void answerPermissionRequest(AppActivity game, boolean grant) {
        // setup takes the activity through create and resume, which sends the permission request
        // recorded below.
        Activity page = Robolectric.buildActivity(PermissionActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.RECORD_AUDIO), asList(request.requestedPermissions));
        if (grant) {
            // Granting before the result arrives makes later permission checks agree with the
            // answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** The last record, as LBTalking keeps it in the temporary folder. */
    private static short[] record() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "_lbTalking.pcm");
        List<Short> samples = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Reads big-endian shorts until the file is used up.
            while (in.available() > 0) {
                samples.add(in.readShort());
            }
        }
        short[] result = new short[samples.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = samples.get(i);
        }
        return result;
    }

    /** Frequency from the zero crossings in the middle half of the record, at 11025 Hz. */
    private static double frequency(short[] samples) {
        // Fewer than 4000 samples fails, since too short a record gives no dependable count.
        assertTrue("record of " + samples.length + " samples", samples.length > 4000);
        int crossings = 0;
        // Only the middle half is used, skipping the start and end. With 8000 samples, indices
        // 2001 to 5999 are compared with the one before.
        for (int i = samples.length / 4 + 1; i < samples.length * 3 / 4; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) crossings++;
        }
        // Each period crosses zero twice, and the middle half lasts length/2 samples. With 4000
        // samples of 440 Hz, about 319 crossings give 159.5 × 11025 / 2000, about 879 Hz; for 880
        // Hz the count doubles and so does the result.
        return crossings / 2.0 * 11025 / (samples.length / 2);
    }
}
