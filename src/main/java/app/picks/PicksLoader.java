/*
 * Keeps the two pick lists the rest of the app reads: the server's picks, which the response
 * listener sets, and the presets that are not yet installed on the device. A shown pick is opened
 * through an ACTION_VIEW intent, and its click is written to the install store with the click time
 * in milliseconds, one row per package. Track links and cancellation go through AdManager's
 * request queue.
 */
package app.picks;

import app.promo.AdManager;
import app.promo.db.AdInstallStore;
import com.sydarex.emoji.keyboard.font.main.MarketLauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class PicksLoader {
	// Picks from the partner server, and the presets shown until (or instead of) them
	public static List<PicksItem> picks;
	public static List<PicksItem> defaultPicks;

	public static void loadDefaultPicks(Context context) {
		// A fresh list is made on every call, so it is empty rather than null when presets are
		// off, and preload then does not rebuild it.
		defaultPicks = new ArrayList<>();
		if (!AdPresets.enabled) {
			return;
		}
		// The preset arrays are parallel: icons[i] and urls[i] must belong to packages[i], and
		// both arrays must be at least as long as packages. Packages already installed are
		// skipped.
		for (int i = 0; i < AdPresets.packages.length; i++) {
			if (!DeviceUtils.isPackageInstalled(context, AdPresets.packages[i])) {
				defaultPicks.add(new PicksItem(AdPresets.packages[i], AdPresets.icons[i], AdPresets.urls[i], AdPresets.source));
			}
		}
	}

	// The request is out: tell the user the picks are loading
	public static void load(Context context, boolean notifyLoading) {
		if (notifyLoading) {
			AdManager.notifyLoading();
		}
	}

	// Keeps the presets at hand until the answer comes
	public static void preload(Context context, boolean reload) {
		// defaultPicks is null only before the first load, since loadDefaultPicks always assigns a
		// list.
		if (reload || defaultPicks == null) {
			loadDefaultPicks(context);
		}
	}

	// Opens the pick and stores the click, so that an install within the hour is reported
	public static void showItem(Context context, PicksItem item) {
		MarketLauncher.openUrl(context, item.url);

		ContentValues values = new ContentValues();
		values.put("appPackage", item.packageName);
		values.put("clickTime", String.valueOf(System.currentTimeMillis()));
		values.put("posturl", item.url);
		values.put("company", item.company);
		AdInstallStore store = AdInstallStore.getInstance(context);
		// An existing row for the package is updated in place, keeping one click per package with
		// the newest time. When there is no row, appId stays -1, which selects an insert.
		Cursor cursor = store.queryByPackage(item.packageName);
		int appId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				appId = cursor.getInt(cursor.getColumnIndex("appId"));
			}
			// The cursor is closed whenever it was returned, whether or not a row was found.
			cursor.close();
		}
		if (appId >= 0) {
			store.updateRecord(values, appId);
		} else {
			store.insertRecord(values);
		}
	}

	public static void postTrackLink(Context context, String packageName, String url, String company, String trackUrl) {
		// Each value is escaped with Uri.encode. trackUrl is taken as a base without a query of
		// its own, because ?package= starts one.
		AdManager.enqueueRequest(new AdRequest(trackUrl + "?package=" + Uri.encode(packageName)
				+ "&url=" + Uri.encode(url) + "&company=" + Uri.encode(company), null, null));
	}

	public static void release() {
		AdManager.markRequestsCanceled();
	}
}
