/*
 * Starts ACTION_VIEW intents for links, and pins market links to the Play Store package when that
 * app is installed. Both paths share open, which swallows a missing handler, so callers get no
 * sign that nothing opened.
 */
package com.sydarex.emoji.keyboard.font.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.picks.DeviceUtils;

public class MarketLauncher {

	public static void openUrl(Context context, String url) {
		open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// Opens a market:// link in the Play Store app when it is installed
	public static void openPlayStore(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Without the store app the intent stays unpinned, and any app that handles the link may
		// open it.
		if (DeviceUtils.isPackageInstalled(context, "com.android.vending")) {
			intent.setPackage("com.android.vending");
		}
		open(context, intent);
	}

	private static void open(Context context, Intent intent) {
		// The flag is needed because the context may not be an Activity, and starting an activity
		// from another context without it throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
