package com.brivitor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	@Test
	public void appAndActivityStartWithoutErrors() {
		LemonChiliActivity activity = UnityHost.start().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof LemonChiliApplication);
		assertSame(activity, UnityPlayer.currentActivity);
		for (String event : UnityHost.logs("GameAnalytics"))
			assertTrue(event, !event.startsWith("error"));
		assertEquals("[]", UnityHost.received().toString());
	}
}
