/*
 * Serves two hardware-related requests from Unity: a one-line summary of the process's memory use,
 * and a switch for the exit dialog that is passed on to the hosting activity.
 */
package com.brivitor.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

@SuppressWarnings("unused")
public class LemonChiliHardware
{

	private static final String TAG = "LemonChiliUnity:LemonChiliHardware";

	private static void log(String message)
	{
		Log.i(TAG, message);
    }

	/**
	 * Reused on every call and refilled by getMemoryInfo, not allocated each time.
	 */
	private android.os.Debug.MemoryInfo memInfo = new android.os.Debug.MemoryInfo();

	public String GetMemoryInfo()
	{
		android.os.Debug.getMemoryInfo(memInfo);
		// The totals are in kilobytes, and %,d adds the locale's grouping, so 12345 prints as
		// "12,345k".
		return String.format("prv %,dk shr %,dk pss %,dk", memInfo.getTotalPrivateDirty(), memInfo.getTotalSharedDirty(), memInfo.getTotalPss());
	}

	public void EnableExitSystemDialog(boolean state)
	{
		// The cast requires the current activity to be a LemonChiliActivity. Any other activity
		// throws ClassCastException.
		LemonChiliActivity act = (LemonChiliActivity) UnityPlayer.currentActivity;
		act.EnableExitSystemDialog(state);
	}

}
