/*
 * Turns an alarm broadcast into a status-bar notification: the intent's "title" and "text" extras
 * become the notification's title and text, and tapping it opens LemonChiliActivity. Every
 * notification is posted under PlatformAndroid.NOTIFICATION_ID, so a new one replaces any that is
 * still shown.
 */
package com.brivitor.unity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/*
	Receiver de alarmas: muestra al user una notificacion en la barra de "notificacion"
*/
public class AlarmReceiver extends BroadcastReceiver
{	
	private static final String TAG = "LemonChiliUnity:AlarmReceiver";
    
	private static void log(String s) {
		Log.i(TAG, s);
	}

	@Override
	public void onReceive(Context c, Intent intent)
	{
		log("onReceive()");
		try{
			Intent st_intent = new Intent(c, LemonChiliActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back a running instance instead of stacking a new
			// copy, and NEW_TASK is needed because a receiver's context is not an activity.
			st_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// With request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused each
			// time and its extras are refreshed.
			PendingIntent contentIntent = PendingIntent.getActivity(c, 0, st_intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// An intent without extras leaves b null, and the exception that follows goes to the
			// catch below, so no notification is shown.
			Bundle b = intent.getExtras();
			NotificationCompat.Builder nb = new NotificationCompat.Builder(c)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.icon_notification)
				.setContentTitle(b.getString("title"))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(b.getString("text")))				
				.setContentText(b.getString("text"))
				.setContentIntent(contentIntent);

			NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(PlatformAndroid.NOTIFICATION_ID, nb.build());
	    } catch (Exception e) { PlatformAndroid.getInstance().logException(e); }
	}
}
