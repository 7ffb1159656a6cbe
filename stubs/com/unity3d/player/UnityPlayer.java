// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): no engine runs here.
// UnitySendMessage is how the Android side answers the game; this stand-in records and prints each message.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** What the game received, as "method|message". */
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(method + "|" + message);
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
