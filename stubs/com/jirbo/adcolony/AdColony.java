// Stand-in for the AdColony ad network SDK: the ad of a zone is ready once its zone id was passed
// to configure.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdColony {

	static final Set<String> zoneIds = new HashSet<String>();
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zones) {
		for (String zoneId : zones)
			zoneIds.add(zoneId);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}
}
