// Stand-in for Google Tag Manager: there is no network here, so a container is always the default
// one shipped as a raw resource (a flat JSON object of names to values).
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public final class TagManager {

	private static TagManager instance;

	private final Context context;
	private final DataLayer dataLayer = new DataLayer();

	private TagManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TagManager getInstance(Context context) {
		if (instance == null)
			instance = new TagManager(context);
		return instance;
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}

	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
		Container container = null;
		try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
			container = new Container(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
		} catch (Exception e) {
			// No readable default container: the holder reports a failure.
		}
		return new PendingResult<ContainerHolder>(new ContainerHolder(container));
	}
}
