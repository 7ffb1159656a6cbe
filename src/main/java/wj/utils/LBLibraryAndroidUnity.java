/*
 * Passes calls between the game engine and the Java side, and sends Java results back to Unity.
 * The static block looks up UnityPlayer.UnitySendMessage by reflection. The three
 * android_callaction_* methods hand incoming calls to WJUtils unchanged. android_callback sends
 * the foreground and background action codes to their own named Unity methods, with the current
 * time in milliseconds as the message. It packs every other action into one Native_Callback
 * message. All messages go to the Unity object "_LBLibraryUnity_".
 */
package wj.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LBLibraryAndroidUnity {
    private static Method sUnitySendMessage;

    static {
        // If UnityPlayer or its method is missing, the field stays null and every later send is
        // logged and dropped through the NullPointerException branch.
        try {
            Class<?> unityPlayerCls = Class.forName("com.unity3d.player.UnityPlayer");
            sUnitySendMessage = unityPlayerCls.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            //ignore
        }
    }

    public static void android_callaction_void(int action, String str) {
        WJUtils.cpp_actionvoid(action, str);
    }
    public static void android_callaction_void_callback(int action, int tag, String str) {
        WJUtils.cpp_actionvoid_callback(action, tag, str);
    }
    public static String android_callaction_retstring(int action, String str) {
        return WJUtils.cpp_action_retstring(action, str);
    }
    public static void android_callback(int callbackTag, String str, int action) {
        switch (action) {
            case WJUtils._UNITY_ACTION_VOID_APP_ENTER_FOREGROUND:
                sendMessageToUnity("ApplicationWillEnterForeground", System.currentTimeMillis() + "");
                break;
            case WJUtils._UNITY_ACTION_VOID_APP_ENTER_BACKGROUND:
                sendMessageToUnity("ApplicationDidEnterBackground", System.currentTimeMillis() + "");
                break;
            default:
                sendMessageToUnity(action, callbackTag, str);
                break;
        }
    }

    /**
     * Joins the fields with "#$#" in the order tag, message, action, so the Unity side must split
     * them in that order; for example tag 3, message "ok" and action 11 give "3#$#ok#$#11".
     */
    private static void sendMessageToUnity(int action, int callbackTag, String message) {
        sendMessageToUnity("Native_Callback", callbackTag + "#$#" + message + "#$#" + action);
    }

    private static void sendMessageToUnity(String method, String message) {
        try {
            // A null receiver is passed because UnitySendMessage is looked up as a static method.
            sUnitySendMessage.invoke(null, "_LBLibraryUnity_", method, message);
        } catch (IllegalAccessException ex) {
            Log.e("WJUtilsAndroid", "Failed to send a message to Unity, method invoke error1.");
        } catch (InvocationTargetException ex) {
            Log.e("WJUtilsAndroid", "Failed to send a message to Unity, method invoke error2.");
        } catch (NullPointerException ex) {
            Log.e("WJUtilsAndroid", "Failed to send a message to Unity, method is null.");
        }
    }
}
