// Stand-in for Google Tag Manager's Container: the values of a loaded container.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public final class Container {

	private final JSONObject values;

	Container(JSONObject values) {
		this.values = values;
	}

	/** The value of that name, or "" when the container has none. */
	public String getString(String key) {
		return values.optString(key, "");
	}
}
