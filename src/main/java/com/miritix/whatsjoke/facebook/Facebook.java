/*
 * Checks through the package manager whether the package in FACEBOOK_APP_ID is installed, and
 * starts ACTION_SEND intents limited to that package, one for text and one for a JPEG file. Each
 * method catches every exception and only logs it, so callers get no error back.
 */
package com.miritix.whatsjoke.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class Facebook {
	private final static String FACEBOOK_APP_ID = "com.facebook.katana";
	
	/**
	 * getPackageInfo throws when the package is absent, and the catch then leaves the result
	 * false.
	 */
	public static final boolean isInstalled(Context context) {
		Boolean isInstalled=false;
		try {
			PackageInfo facebookPackageinfo = context.getPackageManager().getPackageInfo(
					FACEBOOK_APP_ID, 0);

			if (facebookPackageinfo != null)
				isInstalled = true;
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		
		return isInstalled;
	}

	public static final void shareTextWithContact(Context context,
			String text) {
		if (text == null || text.length() == 0)
			text = "";

		try {
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setPackage(FACEBOOK_APP_ID);
			intent.setType("text/plain");
			// The caller's text goes in the subject extra, while the text extra holds a fixed link
			// Uri; null or empty text becomes an empty subject.
			intent.putExtra("android.intent.extra.SUBJECT", text);
			intent.putExtra("android.intent.extra.TEXT",
					Uri.parse("http://share.example/app"));
			context.startActivity(intent);

		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

	}
	
	public static final void shareImage(Context context,
			String filePath) {
			try {
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setPackage(FACEBOOK_APP_ID);
				intent.setType("image/jpeg");
				intent.putExtra("android.intent.extra.STREAM",
						Uri.fromFile(new File(filePath)));
				context.startActivity(intent);

			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}

	}
}
