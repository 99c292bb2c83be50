package com.brivitor.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Resolves failed game services connections and shows their errors.
 */
class BaseGameUtils {

	/**
	 * Starts the failure's resolution for requestCode and answers true when it has one; if the
	 * resolution cannot be started, reconnects and answers false. Without a resolution, shows an
	 * error dialog with fallbackErrorMessage and answers false.
	 */
	static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The resolution could not be started, so connect again rather than show an error;
				// the caller gets false either way.
				client.connect();
				return false;
			}
		}
		showError(activity, fallbackErrorMessage);
		return false;
	}

	static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
		showError(activity, activity.getString(errorDescription));
	}

	private static void showError(Activity activity, String message) {
		// An OK button with no listener only dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
