/*
 * Stand-in for the StartApp ad SDK, which is not to be had here: an ad is ready once
 * StartAppSDK.init ran and until close(); showing it shows nothing.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

	private boolean closed;

	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	public static void showSlider(Activity activity) {
	}

	public boolean isReady() {
		return StartAppSDK.initialized && !closed;
	}

	public void onBackPressed() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void close() {
		closed = true;
	}
}
