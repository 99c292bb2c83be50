/*
 * Hands files to other apps through the Android share chooser. JSON files and PNG images are sent
 * as single file URIs. MailIssue first packs a log file and a screenshot into one zip in the
 * external cache dir, then shares that zip. A failure while zipping is logged through
 * PlatformAndroid and nothing is shared.
 */
package com.brivitor.unity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unused")
public class LemonChiliMediaShare
{

	private static final String TAG = "LemonChiliUnity:LemonChiliMediaShare";

	private static void log(String message)
	{
		Log.i(TAG, message);
	}

	public void MailJSONFile(String jsonFileName)
	{
		log("sharing json " + jsonFileName);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("application/json");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + jsonFileName));
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(shareIntent, "Share using"));
	}

	public void ShareImage(String imageFileName)
	{
		log("sharing image " + imageFileName);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFileName));
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(shareIntent, "Share using"));
	}

	public void MailIssue(String logFileName, String screenShotFileName)
	{
		log("sharing issue log " + logFileName + " screenshot " + screenShotFileName);

		// A fixed name, so each call overwrites the zip from the previous issue report.
		File outFile = new File(UnityPlayer.currentActivity.getExternalCacheDir(), "issue_data.zip");

		try
		{
			FileOutputStream fos = new FileOutputStream(outFile);
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
			try
			{
				// Entries get fixed names inside the zip, whatever the source files are called.
				addFileToZip(zos, logFileName, "unity_log.txt");
				addFileToZip(zos, screenShotFileName, "screenshot.png");
			}
			finally
			{
				// Closed even when addFileToZip throws, so the file is not left open.
				zos.close();
			}
		}
		catch(Exception e)
		{
			// Any exception, including a missing input file, stops the call here, so no share
			// sheet appears.
			PlatformAndroid.getInstance().logException(e);
			return;
		}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("application/zip");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));

		// Started for a result with request code 100, so a result can come back to the activity.
		UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(shareIntent, "Share using"), 100);

	}

	private void addFileToZip(ZipOutputStream zos, String filename, String zipname) throws Exception
	{
		File inputFile = new File(filename);
		FileInputStream fis = new FileInputStream(inputFile);
		// Each file is held fully in memory, in an array sized by the file length cast to int.
		byte[] bytes = new byte[(int) inputFile.length()];
		fis.read(bytes);
		fis.close();
		ZipEntry log = new ZipEntry(zipname);
		zos.putNextEntry(log);
		zos.write(bytes);
		zos.closeEntry();
	}

}
