// Stand-in for the InMobi ad network SDK's entry point: ads load only after init.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

	private static boolean initialized;

	public static void init(Context context, String accountId) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
