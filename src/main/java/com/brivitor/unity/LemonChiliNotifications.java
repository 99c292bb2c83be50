/*
 * Schedules one local notification through AlarmManager and clears it again. Every PendingIntent
 * here is built by buildBroadcastIntent with the same action, category and request code. As a
 * result, a new schedule replaces the old one and clearAllNotifications can cancel it without the
 * original extras. The title and text travel as intent extras to whatever receiver handles that
 * broadcast.
 */
package com.brivitor.unity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

@SuppressWarnings("unused")
public class LemonChiliNotifications
{

	private static final String TAG = "LemonChiliUnity:LemonChiliNotifications";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	public void ScheduleLocalNotification(int seconds, String title, String text)
	{
		log("scheduling notif in " + seconds);
		// Clearing first keeps at most one notification pending or shown.
		clearAllNotifications();
		AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		// Wall-clock time: 3600 seconds fires one hour from now, and RTC_WAKEUP wakes the device
		// for it.
		cal.add(Calendar.SECOND, seconds);
		alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), buildBroadcastIntent(makeExtras(title, text)));
	}

	public boolean IsNotificationsEnabled()
	{
		return true;
	}

	public static void clearAllNotifications()
	{
		NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		notificationManager.cancelAll();
		// PendingIntent matching ignores extras, so this intent without extras still cancels one
		// scheduled with title and text.
		alarmManager.cancel(buildBroadcastIntent());
	}

	public static PendingIntent buildBroadcastIntent()
	{
		return buildBroadcastIntent(null);
	}

	public static PendingIntent buildBroadcastIntent(Bundle extras)
	{
		Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
		if (null != extras)
		{
			notificationIntent.putExtras(extras);
		}
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so the newest
		// title and text win.
		PendingIntent broadcast = PendingIntent.getBroadcast(UnityPlayer.currentActivity, PlatformAndroid.NOTIFICATION_RC, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return broadcast;
	}

	public static Bundle makeExtras(String title, String text)
	{
		Bundle extras = new Bundle();
		extras.putString("title", title);
		extras.putString("text", text);
		return extras;
	}

}
