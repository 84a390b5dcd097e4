/*
 * Checks whether the messaging app's package is on the phone, and hands plain text to that app
 * through a SEND intent aimed at its package. Both methods log and swallow any exception instead
 * of throwing.
 */
package com.miritix.whatsjoke.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

public class WhatsApp {
	private final static String WHATSAPP_APP_ID = "com.whatsapp";

	public static final boolean isInstalled(Context context) {
		Boolean isInstalled=false;
		try {
			// An absent package makes getPackageInfo throw, which the catch below turns into
			// false.
			PackageInfo whatsappPackageinfo = context.getPackageManager().getPackageInfo(
					WHATSAPP_APP_ID, 0);

			if (whatsappPackageinfo != null)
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
			intent.setPackage(WHATSAPP_APP_ID);
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.TEXT", text);
			context.startActivity(intent);

		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

	}
}
