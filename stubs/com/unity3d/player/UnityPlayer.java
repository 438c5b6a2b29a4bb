/*
 * Stand-in for the Unity engine's UnityPlayer, which Unity ships in its own player and which is not
 * rebuilt here. It holds the activity that the host sets and logs each message sent to a Unity
 * object instead of delivering it. It stays out of the plug-in jar.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        Log.i("Unity", "UnitySendMessage " + gameObject + " " + methodName + " \"" + message + "\"");
    }
}
