package com.fenvabex;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/**
 * The README's run command: starts the app from its launcher and plays the game's part from a script
 * (-Dscript=FILE; a line: "void|return ACTION [PARAM]", "#" begins a comment). Prints each answer;
 * the Unity stand-in prints each UnitySendMessage the app sends back.
 */
public class GameScriptRun extends GameTestBase {

    @Test
    public void run() throws Exception {
        // the player allows the microphone when the voice changer asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // At most three parts, so a parameter keeps its inner spaces.
            String[] parts = line.trim().split("\\s+", 3);
            // A blank line splits into one empty part and is skipped like a comment.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            // Every other line needs an action number as its second word.
            int action = Integer.parseInt(parts[1]);
            String param = parts.length > 2 ? parts[2] : "";
            System.out.println("> " + line.trim());
            if ("return".equals(parts[0])) {
                System.out.println("return " + action + ": " + ask(action, param));
            } else {
                send(action, param);
            }
            // answers from the stand-in servers and delayed work arrive within a second
            for (int i = 0; i < 20; i++) {
                // 20 rounds of 50 ms give one second of main-looper time; the short sleeps let
                // background threads deliver answers.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        }
    }
}
