// Stand-in for Fabric's Unity initializer (not served): logs that it started.
package io.fabric.unity.android;

import android.content.Context;
import android.util.Log;

public final class FabricInitializer {

	public enum Caller {
		Unity, Android
	}

	public static void initializeFabric(Context context, Caller caller) {
		Log.i("Fabric", "started by " + caller);
	}
}
