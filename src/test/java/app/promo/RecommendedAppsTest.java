/*
 * Runs the recommended-apps flow end to end under Robolectric. Each test starts the launcher
 * activity against the stub servers, then checks what was requested, stored, opened or shown. The
 * tests share static state in AdManager and PicksLoader and in the stub servers' request log, so
 * counts are compared with a snapshot rather than taken as absolute values. tearDown destroys the
 * activity unless a test already did so.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.android.volley.VolleyError;
import com.sydarex.emoji.keyboard.font.keyboardfont.R;
import com.sydarex.emoji.keyboard.font.main.AppRun;
import com.sydarex.emoji.keyboard.font.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import app.picks.AdPresets;
import app.picks.AdRequest;
import app.picks.AdUpdateService;
import app.picks.PicksItem;
import app.picks.PicksLoader;
import app.promo.db.AdInstallStore;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/**
	 * Counts logged stub-server requests by path prefix, across every test run so far.
	 */
	private static long requests(String prefix) {
		return StubServers.requests.stream().filter(r -> r.startsWith(prefix)).count();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes the package appear installed to any code that asks the package manager.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void shuffle() {
		controller.get().findViewById(R.id.shuffle_button).performClick();
	}

	@Test
	public void partnerRequestCarriesAdIdAndDeviceAndFillsPicksLessInstalledPresets() throws Exception {
		// Set before start so that the ad id in the request is derived from this value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
		// One preset is marked installed so the test can check that it is left out of
		// defaultPicks.
		install("com.mico");
		controller = AppRun.startMain();

		// Takes the last /apps? request, which is the one this start sent.
		String request = StubServers.requests.stream().filter(r -> r.startsWith("/apps?")).reduce((a, b) -> b).get();
		// ads_id is the SHA-1 of the device id
		assertTrue(request, request.contains("&campaign=us&category=apps&version_code=113&ads_id=6367c48dd193d56ea7b0baad25b19455e529f5ee&sdk_int=35"
				+ "&language=en&model=robolectric&os_version=15&load_timeout=594&retry_timeout=562"));
		assertEquals(3, PicksLoader.picks.size());
		assertEquals("example-photo", PicksLoader.picks.get(0).company);
		assertEquals(4, PicksLoader.defaultPicks.size());
		for (PicksItem preset : PicksLoader.defaultPicks) {
			assertFalse(preset.packageName.equals("com.mico"));
		}

		// The alarm must repeat every 24 × 60 × 60 × 1000 = 86,400,000 ms and start
		// AdUpdateService.
		ShadowAlarmManager.ScheduledAlarm daily = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(24 * 60 * 60 * 1000L, daily.getIntervalMs());
		assertEquals(AdUpdateService.class.getName(),
				shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void shuffleOpensPickStoresClickAndReportsInstallWithinTheHour() throws Exception {
		controller = AppRun.startMain();
		// The shuffle is expected to open the preset at AdManager.index.
		PicksItem pick = PicksLoader.defaultPicks.get(AdManager.index);
		shuffle();
		assertEquals(pick.url, shadowOf(app).getNextStartedActivity().getDataString());
		Cursor click = AdInstallStore.getInstance(app).queryByPackage(pick.packageName);
		assertTrue(click.moveToFirst());
		assertEquals(pick.url, click.getString(click.getColumnIndex("posturl")));
		// Kept so this row's click time can be moved back later.
		int appId = click.getInt(click.getColumnIndex("appId"));
		click.close();

		String report = "/ad_install?package=" + pick.packageName + "&";
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pick.packageName)));
		// A fresh click followed by an install must give exactly one report for this package.
		AppRun.waitFor(() -> requests(report) == 1);

		ContentValues hoursAgo = new ContentValues();
		// Moving the click two hours back (7,200,000 ms) puts it outside the hour. An install of a
		// package that was never clicked must not report either.
		hoursAgo.put("clickTime", String.valueOf(System.currentTimeMillis() - 2 * 3600000L));
		AdInstallStore.getInstance(app).updateRecord(hoursAgo, appId);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pick.packageName)));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:never.clicked")));
		// Takes a snapshot, then half a second and a looper drain let any late report arrive
		// before the counts are compared.
		long reports = requests("/ad_install");
		Thread.sleep(500);
		AppRun.waitFor(() -> true);
		assertEquals(reports, requests("/ad_install"));
		assertEquals(1, requests(report));
	}

	@Test
	public void failedRequestIsRetriedOnNextClickWhichSaysLoadingMeanwhile() throws Exception {
		controller = AppRun.startMain();
		// Fails the request by hand; status 3 is the state after an error.
		new RequestCallback(AdManager.instance).onErrorResponse(new VolleyError());
		assertEquals(3, AdManager.status);
		long sent = requests("/apps?");

		// The first click after the failure moves to status 1, and the request count checked below
		// shows the request was sent once more.
		shuffle();
		assertEquals(1, AdManager.status);
		// A second click while loading only shows the loading text.
		shuffle();
		assertEquals(app.getString(R.string.on_loading), ShadowToast.getTextOfLatestToast());
		AppRun.waitFor(() -> AdManager.status == 2);
		assertEquals(sent + 1, requests("/apps?"));
	}

	@Test
	public void shuffleWithNothingToShowSaysSo() throws Exception {
		// With every preset installed there is no preset left to show.
		for (String preset : AdPresets.packages) {
			install(preset);
		}
		controller = AppRun.startMain();
		shuffle();
		// The shuffle must say so with the error text.
		assertEquals(app.getString(R.string.on_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dailyRefreshRequestsAgain() throws Exception {
		controller = AppRun.startMain();
		long sent = requests("/apps?");
		// Cleared so the wait below passes only on the new answer.
		PicksLoader.picks = null;
		// Starts the service the way the daily alarm would: create, then one command with flags 0
		// and start id 1.
		Robolectric.buildService(AdUpdateService.class).create().startCommand(0, 1);
		// until the answer is delivered: Volley holds back requests for the same URL till then
		AppRun.waitFor(() -> PicksLoader.picks != null);
		assertEquals(sent + 1, requests("/apps?"));
	}

	@Test
	public void destroyUnregistersReceiverAndCancelsQueuedRequests() throws Exception {
		controller = AppRun.startMain();
		// Enqueued straight into AdManager, never sent by the activity, to check that destroy
		// cancels whatever is still queued.
		AdRequest queued = new AdRequest("http://cooperation.partner.example:17209/apps", null, null);
		AdManager.enqueueRequest(queued);
		controller.destroy();
		// The activity is already destroyed; setting the field to null keeps tearDown from
		// destroying it again.
		controller = null;

		assertTrue(queued.isCanceled());
		assertFalse(AdManager.receiverRegistered);
		assertNull(AdManager.instance);
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof InstallReceiver));
	}
}
