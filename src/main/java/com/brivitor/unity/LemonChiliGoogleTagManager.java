/*
 * Loads a Google Tag Manager container and lets Unity read string values from it. Init asks for a
 * container and, when one arrives, stores its holder and tells Unity through UnitySendMessage. The
 * same happens for each later container the holder reports as available. GetString reads from
 * whatever holder is stored at that moment and returns "" until one exists. The PushVariable
 * overloads write to the data layer and do not depend on Init.
 */
package com.brivitor.unity;

import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class LemonChiliGoogleTagManager
{

	private static final String TAG = "LemonChiliUnity:LemonChiliGoogleTagManager";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	/**
	 * Written from the load callbacks and read by GetString. It stays null until the first
	 * successful load.
	 */
	private ContainerHolder currentContainerHolder;

	public void PushVariable(String variable, String value)
	{
		TagManager tagManager = TagManager.getInstance(UnityPlayer.currentActivity);
		tagManager.getDataLayer().push(variable, value);
	}

	public void PushVariable(String variable, int value)
	{
		TagManager tagManager = TagManager.getInstance(UnityPlayer.currentActivity);
		tagManager.getDataLayer().push(variable, value);
	}

	public void PushVariable(String variable, float value)
	{
		TagManager tagManager = TagManager.getInstance(UnityPlayer.currentActivity);
		tagManager.getDataLayer().push(variable, value);
	}


	public void Init(String gtmContainerId)
	{
		TagManager tagManager = TagManager.getInstance(UnityPlayer.currentActivity);
		// Prefers a non-default container by id, with R.raw.gtm_default_container given as the
		// bundled fallback.
		PendingResult<ContainerHolder> pending =
				tagManager.loadContainerPreferNonDefault(gtmContainerId,
						R.raw.gtm_default_container);
		ResultCallback<ContainerHolder> callback = new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				// On failure the holder is not stored and no listener is attached. GetString keeps
				// returning "" and later refreshes are not observed.
				if (!containerHolder.getStatus().isSuccess()) {
					log("Failed to load GTM container!");
					return;
				}

				currentContainerHolder = containerHolder;
				containerHolder.getContainer();

				// Catches containers that become available after this first result, so Unity is
				// notified again for each refresh.
				containerHolder.setContainerAvailableListener(new ContainerHolder.ContainerAvailableListener() {
					@Override
					public void onContainerAvailable(ContainerHolder containerHolder, String version) {
						currentContainerHolder = containerHolder;
						containerHolder.getContainer();
						processNewContainer();
					}
				});

				processNewContainer();
			}
		};
		// The callback is registered with a 2-second timeout.
		pending.setResultCallback(callback, 2, TimeUnit.SECONDS);
	}

	public String GetString(String variableName)
	{
		String result = "";
		// Both the missing-holder and missing-container cases return the empty string, not null.
		if (currentContainerHolder == null)
			return result;
		Container currentContainer = currentContainerHolder.getContainer();
		if (currentContainer == null)
			return result;
		result = currentContainer.getString(variableName);
		return result;
	}

	private void processNewContainer()
	{
		log("Processing new GTM container.");
		// Only notifies Unity, with an empty message. Unity is expected to call GetString to read
		// the new values.
		UnityPlayer.UnitySendMessage("PlatformServices", "SendGoogleTagManagerUpdate", "");
	}

}
