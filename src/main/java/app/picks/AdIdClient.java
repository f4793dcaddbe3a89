/*
 * Wraps the device's ad id in an AdIdInfo whose limit-tracking flag is always false.
 */
package app.picks;

import android.content.Context;

public final class AdIdClient {
	// The ad id is the hashed device id; tracking is not limited
	public static AdIdInfo getAdIdInfo(Context context) {
		return new AdIdInfo(DeviceUtils.getAdId(context), false);
	}
}
