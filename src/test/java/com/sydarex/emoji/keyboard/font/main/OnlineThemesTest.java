/*
 * Covers the online parts of the main screen: the keyboard package fetched from the server and
 * cached, the themes grid on the last preview page, the theme cache checked against a hash, and
 * the case with no network. The tests work through the stub servers and through shared
 * preferences, which keep their values between starts within a test.
 */
package com.sydarex.emoji.keyboard.font.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydarex.emoji.keyboard.font.keyboardfont.R;
import com.sydarex.emoji.keyboard.font.view.JazzyViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.picks.PicksLoader;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemesTest {
	/**
	 * Preference key that holds the cached keyboard package.
	 */
	private static final String PACKAGE_KEY = "new_keyboard_package_name_cache";
	private static final String THEMES = "/online_themes/themes.php";
	/**
	 * The hash check asks the same path with ?hash=true, so served() can tell checks apart from
	 * full fetches by exact path.
	 */
	private static final String HASH = THEMES + "?hash=true";

	private ActivityController<MainActivity> controller;
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		controller.destroy();
	}

	/**
	 * With no keyboard installed, apply opens the dialog; the helper clicks download and returns
	 * the URL that gets started.
	 */
	private String downloadUrlOfDialog(MainActivity activity) {
		activity.findViewById(R.id.apply_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download).performClick();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private GridView themesPage() throws Exception {
		JazzyViewPager pager = controller.get().findViewById(R.id.preview_pager);
		// Page 5 is the last of the six pages, and it becomes a GridView once the themes are in.
		pager.setCurrentItem(5);
		AppRun.waitFor(() -> pager.findViewFromObject(5) instanceof GridView);
		return (GridView) pager.findViewFromObject(5);
	}

	private static String title(GridView grid, int position) {
		// Builds the item view without a recycled view and reads its name text.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void keyboardPackageComesFromServerAndCacheServesNextStart() throws Exception {
		controller = AppRun.startMain();
		AppRun.waitFor(() -> "emoji.keyboard.fontboard".equals(prefs.getString(PACKAGE_KEY, "")));
		assertEquals("market://details?id=emoji.keyboard.fontboard&referrer=utm_source%3Dfont%26utm_medium%3Dcpc",
				downloadUrlOfDialog(controller.get()));
		controller.destroy();

		// Second start: the cached package must be used straight away, before any answer arrives.
		prefs.edit().putString(PACKAGE_KEY, "cached.keyboard").commit();
		PicksLoader.picks = null;
		// The activity is only created, so the dialog reads the cached value set above.
		controller = Robolectric.buildActivity(MainActivity.class).create();
		assertEquals("market://details?id=cached.keyboard&referrer=utm_source%3Dfont%26utm_medium%3Dcpc",
				downloadUrlOfDialog(controller.get()));
		// Lets this start's background load finish before tearDown destroys the activity.
		AppRun.waitFor(() -> PicksLoader.picks != null);
	}

	@Test
	public void gridShowsServerThemesLessInstalledAndClickOpensTheme() throws Exception {
		// One theme is installed, so of the three served themes, two are shown.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "font.theme.candy";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		controller = AppRun.startMain();
		GridView grid = themesPage();

		assertEquals(2, grid.getAdapter().getCount());
		View neon = grid.getAdapter().getView(0, null, grid);
		assertEquals("Neon Font", ((TextView) neon.findViewById(R.id.name)).getText().toString());
		ImageView icon = neon.findViewById(R.id.theme_preview);
		// The icon loads in the background, so the test waits until its 96-pixel-wide bitmap has
		// been set.
		AppRun.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 96);
		assertEquals("Retro Font", title(grid, 1));

		// Clicking the second item opens that theme's store page.
		grid.performItemClick(null, 1, 0);
		assertEquals("market://details?id=font.theme.retro", shadowOf(controller.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void cachedThemesShowAndAreFetchedAgainOnlyWhenHashChanges() throws Exception {
		byte[] served = Files.readAllBytes(StubServers.DATA.resolve("themes.json"));
		// MD5 of the served file as 32 lowercase hex digits; %032x keeps the leading zeros that
		// BigInteger drops.
		String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served)));
		prefs.edit().putString("pref_online_theme_key_cache",
				"{\"themes\":[{\"title\":\"Cached Font\",\"url\":\"market://details?id=font.theme.cached\",\"package_name\":\"font.theme.cached\"}]}")
				.putString("pref_online_themes_hash_code", hash).commit();
		// Counts are taken before start because the request log still holds earlier tests'
		// requests.
		int hashes = AppRun.served(HASH);
		int fetches = AppRun.served(THEMES);
		controller = AppRun.startMain();
		AppRun.waitFor(() -> AppRun.served(HASH) > hashes);
		// Gives a themes fetch half a second to show up if one were sent.
		Thread.sleep(500);
		GridView grid = themesPage();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Cached Font", title(grid, 0));
		// A matching hash means the cached list is shown and the full list is not fetched.
		assertEquals(fetches, AppRun.served(THEMES));
		controller.destroy();

		// A stale hash must cause one more fetch, after which the stored hash matches and the grid
		// shows all three themes.
		prefs.edit().putString("pref_online_themes_hash_code", "stale").commit();
		controller = AppRun.startMain();
		AppRun.waitFor(() -> hash.equals(prefs.getString("pref_online_themes_hash_code", "")));
		GridView updated = themesPage();
		AppRun.waitFor(() -> updated.getAdapter().getCount() == 3);
		assertEquals(fetches + 1, AppRun.served(THEMES));
	}

	@Test
	public void noNetworkKeepsLoadingPageAndSaysSo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the app toasts the unavailable text at start and page 5 stays on
		// its loading text.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller = AppRun.startMain();
		assertEquals(app.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
		JazzyViewPager pager = controller.get().findViewById(R.id.preview_pager);
		pager.setCurrentItem(5);
		View page = pager.findViewFromObject(5);
		assertEquals(app.getString(R.string.loading), ((TextView) page).getText().toString());
	}
}
