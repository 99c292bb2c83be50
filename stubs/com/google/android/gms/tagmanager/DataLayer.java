// Stand-in for Google Tag Manager's DataLayer: keeps each pushed value by its key.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public final class DataLayer {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public void push(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
