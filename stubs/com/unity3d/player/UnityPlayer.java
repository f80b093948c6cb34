// Stand-in for Unity's player (a Unity game brings the real one): the activity the plug-in works on,
// and UnitySendMessage, which writes the message to the Android log instead of passing it to a GameObject.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
