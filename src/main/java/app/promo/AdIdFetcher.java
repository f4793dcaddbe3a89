/*
 * Runs on a worker thread. It looks up the advertising id, stores it in AdManager.adsId, then
 * posts message 4 to MainHandler, which starts the ad load.
 */
package app.promo;

import app.picks.AdIdClient;
import app.picks.AdIdInfo;

import android.content.Context;

public final class AdIdFetcher implements Runnable {
	private Context context;

	public AdIdFetcher(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			AdIdInfo adIdInfo = AdIdClient.getAdIdInfo(context);
			// A missing id and a limit-tracking opt-out both leave adsId empty, so the request
			// sends an empty ads_id.
			if (adIdInfo.adId == null || adIdInfo.limitTracking) {
				AdManager.adsId = "";
			} else {
				AdManager.adsId = adIdInfo.adId;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AdManager.adsId = "";
		}
        AdManager.mainHandler.sendEmptyMessage(4);
	}
}
