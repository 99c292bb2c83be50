package com.brivitor.unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the Unity engine's part: starts the game's activity as Android does, and reads the
 * messages that the Android side sent to Unity.
 */
final class UnityHost {

	static ActivityController<LemonChiliActivity> start() {
		return Robolectric.buildActivity(LemonChiliActivity.class).setup();
	}

	/** Makes the billing bind reach the billing stand-in, as on a phone with the store. */
	static InAppBillingService installStore() {
		InAppBillingService store = Robolectric.setupService(InAppBillingService.class);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store.onBind(bind));
		return store;
	}

	/** Runs what is due on the main thread, then answers every log line of that tag so far. */
	static List<String> logs(String tag) {
		// Idling first lets work posted to the main thread log its messages before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** What Unity's objects received, as "Object.Method(message)". */
	static List<String> received() {
		return logs("Unity");
	}
}
