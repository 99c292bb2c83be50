// Stand-in for the Unity engine's UnityPlayer: the engine is not to be had here. It logs each
// message that the Android side sends to a Unity object under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}
