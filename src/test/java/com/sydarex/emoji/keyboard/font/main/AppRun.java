/*
 * startMain returns only once the background picks load has finished. waitFor drains the main
 * looper on every poll, so callbacks posted from worker threads, such as network answers, run on
 * the test thread. served counts requests whose path matches exactly, while RecommendedAppsTest
 * counts by prefix.
 */
package com.sydarex.emoji.keyboard.font.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.picks.PicksLoader;
import stubserver.StubServers;

/** Starts the app as the launcher does, with the server replacements up, and waits on its work. */
public final class AppRun {

	public static ActivityController<MainActivity> startMain() throws Exception {
		StubServers.start();
		// Cleared so the wait at the end passes only on this start's answer and not on one left by
		// an earlier test.
		PicksLoader.picks = null;
		// as the launcher does: the manifest's MAIN/LAUNCHER activity
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start and resume, and makes the window visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// the recommended apps load in the background on every start: let that settle first
		waitFor(() -> PicksLoader.picks != null);
		return controller;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fifteen-second limit; fail throws an AssertionError that ends the test.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Drains queued main-thread work before each check so that answers posted from worker
			// threads are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Polls every 20 ms, which gives worker threads time to make progress between checks.
			Thread.sleep(20);
		}
	}

	public static int served(String path) {
		return (int) StubServers.requests.stream().filter(r -> r.equals(path)).count();
	}
}
