package com.brivitor.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not part of the test run): Robolectric starts the game's activity, then this
 * does what the game's start-up scripts do and prints what Unity received. The billing stand-in
 * holds nothing, and there is no license key to give.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		UnityHost.installStore();
		UnityHost.start();

		LemonChiliStore store = new LemonChiliStore();
		store.RegisterProduct("gems_pack_small", true);
		store.RegisterProduct("remove_ads", false);
		store.Init("");
		new LemonChiliAdColony().Init();
		new LemonChiliChartboost().Init();
		new LemonChiliVungle().Init();
		new LemonChiliGameServices().AutoSignIn();
		new LemonChiliGoogleTagManager().Init("GTM-DEFAULT");

		// received() idles the main looper first, so messages posted by the calls above are
		// printed too.
		for (String message : UnityHost.received())
			System.out.println("Unity received " + message);
		System.out.println("Store ready: " + store.IsReady());
	}
}
