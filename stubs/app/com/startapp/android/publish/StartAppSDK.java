/*
 * Stand-in for the StartApp ad SDK, which is not to be had here: it keeps the members the app
 * calls, shows no ad and fetches nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	static boolean initialized;

	public static void init(Context context, String devId, String appId, boolean enableAutoSplash) {
		initialized = true;
	}
}
