/*
 * Robolectric tests that start the Unity activity through UnityHost and check its effects through
 * shadows of the alarm, notification and activity services. They cover lifecycle wiring, the
 * back-key quit dialog, local notifications raised by an alarm, memory figures and the sharing
 * choosers. UnityHost.received is read as the running list of messages sent to Unity, and
 * UnityHost.logs as the lines each SDK logged under a tag.
 */
package com.brivitor.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	/**
	 * A GameAnalytics line starting with "error" means an error was reported; the event text is
	 * the failure message.
	 */
	private static void assertNothingReachedLogException() {
		for (String event : UnityHost.logs("GameAnalytics"))
			assertFalse(event, event.startsWith("error"));
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void appAndActivityStartAndRunTheirLifecycle() {
		ActivityController<LemonChiliActivity> controller = UnityHost.start();
		LemonChiliActivity activity = controller.get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof LemonChiliApplication);
		assertSame(activity, UnityPlayer.currentActivity);
		// An ad being ready right after start shows that the ad network is set up during startup.
		assertTrue(new LemonChiliVungle().IsAdReady("main"));
		Intent purchasesUpdated = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
		// The billing broadcast receiver exists while the activity is resumed and is removed on
		// pause; the counts 1 then 0 check both halves.
		assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(purchasesUpdated).size());
		controller.pause();
		assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(purchasesUpdated).size());
		controller.resume().pause().stop().destroy();

		// The full lifecycle must yield exactly one session start and one session end.
		assertEquals(Arrays.asList("init flurry-key", "session start", "session end"), UnityHost.logs("Flurry"));
		assertNothingReachedLogException();
		// The only message Unity gets over the whole lifecycle is one account update.
		assertEquals(Arrays.asList("PlatformServices.SendGameServicesAccountUpdate()"), UnityHost.received());
	}

	@Test
	public void startClearsNotificationsAndThePendingAlarm() {
		UnityHost.start();
		new LemonChiliNotifications().ScheduleLocalNotification(60, "Towers", "Come back");
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		// Called only for its effect; the messages are not checked here.
		UnityHost.received();
		new LemonChiliNotifications().ScheduleLocalNotification(60, "Towers", "Come back");

		UnityHost.start();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, notifications().getActiveNotifications().length);
	}

	@Test
	public void backAsksBeforeQuitting() {
		LemonChiliActivity activity = UnityHost.start().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Returning true means the activity consumed the back key instead of finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_game_question), shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Choosing No sends nothing to Unity and closes the dialog.
		assertEquals("[]", UnityHost.received().toString());
		assertFalse(dialog.isShowing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("PlatformServices.SendQuitGame()"), UnityHost.received());
		// Yes only tells Unity to quit; the activity does not finish by itself.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backWithoutExitDialogTakesDefaultHandling() {
		LemonChiliActivity activity = UnityHost.start().get();
		// With the exit dialog turned off, a full down and up back press reaches default handling,
		// which finishes the activity.
		new LemonChiliHardware().EnableExitSystemDialog(false);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scheduledNotificationShowsWhenItsAlarmFires() {
		UnityHost.start();
		LemonChiliNotifications bridge = new LemonChiliNotifications();
		assertTrue(bridge.IsNotificationsEnabled());
		long now = System.currentTimeMillis();
		// Scheduling again replaces the earlier alarm, which is why only one is pending below.
		bridge.ScheduleLocalNotification(60, "Old", "Replaced");
		bridge.ScheduleLocalNotification(3600, "Towers", "Your towers are ready");

		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 3600 seconds become 3,600,000 ms after now; the 2000 ms tolerance covers time spent
		// between reading the clock and scheduling.
		assertEquals(now + 3600000, alarm.getTriggerAtMs(), 2000);
		alarms().fireAlarm(alarm);
		UnityHost.received();

		// The notification is posted under id 1; its text fills both the short and the expanded
		// style, and tapping it opens the activity.
		Notification notification = shadowOf(notifications()).getNotification(1);
		assertEquals("Towers", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your towers are ready", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Your towers are ready", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
		assertEquals(R.drawable.icon_notification, notification.getSmallIcon().getResId());
		assertEquals(LemonChiliActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNothingReachedLogException();
	}

	@Test
	public void broadcastWithoutExtrasShowsNothing() {
		UnityHost.start();
		// The broadcast carries no title or text, so no notification is shown and an error is
		// logged instead.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.media.action.DISPLAY_NOTIFICATION").addCategory(Intent.CATEGORY_DEFAULT));
		UnityHost.received();

		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(UnityHost.logs("GameAnalytics").toString().contains("error Error"));
	}

	@Test
	public void memoryInfoGivesTheProcessFigures() {
		UnityHost.start();
		// Three figures in kilobytes, with optional thousands separators, for example "prv 1,234k
		// shr 56k pss 789k".
		assertTrue(new LemonChiliHardware().GetMemoryInfo().matches("prv [\\d,]+k shr [\\d,]+k pss [\\d,]+k"));
	}

	@Test
	public void sharingStartsChoosers() throws Exception {
		LemonChiliActivity activity = UnityHost.start().get();
		ShadowActivity shadow = shadowOf(activity);
		File log = new File(activity.getCacheDir(), "unity_log.txt");
		Files.write(log.toPath(), "log lines".getBytes());
		File screenshot = new File(activity.getCacheDir(), "shot.png");
		// Only the PNG signature bytes are written; the content just needs to survive the zip
		// round trip.
		Files.write(screenshot.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		LemonChiliMediaShare share = new LemonChiliMediaShare();

		share.MailJSONFile("/data/save.json");
		// Each share starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent.
		Intent send = shadow.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/json", send.getType());
		// A plain path is sent as a file Uri even though that file is not created by the test.
		assertEquals(Uri.parse("file:///data/save.json"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		share.ShareImage(screenshot.getPath());
		send = shadow.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(screenshot), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// MailIssue zips the log and screenshot under fixed entry names into the external cache
		// and starts its chooser with request code 100.
		share.MailIssue(log.getPath(), screenshot.getPath());
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(100, chooser.requestCode);
		Uri zip = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.getPath()))) {
			for (String[] entry : new String[][] { { "unity_log.txt", "log lines" }, { "screenshot.png", "\u0089PNG" } }) {
				ZipEntry next = in.getNextEntry();
				assertEquals(entry[0], next.getName());
				assertArrayEquals(entry[1].getBytes("ISO-8859-1"), in.readAllBytes());
			}
		}
		assertEquals(new File(activity.getExternalCacheDir(), "issue_data.zip").getPath(), zip.getPath());

		// With the screenshot missing, no chooser starts and the failure is logged as an error.
		share.MailIssue(log.getPath(), "/missing.png");
		assertNull(shadow.getNextStartedActivityForResult());
		assertTrue(UnityHost.logs("GameAnalytics").toString().contains("error Error"));
	}
}
