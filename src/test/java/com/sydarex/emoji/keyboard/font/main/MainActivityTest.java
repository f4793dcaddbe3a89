/*
 * Exercises the main screen: the preview pager's tablet effect and dot indicator, the apply
 * button's dialog and broadcast, the store dialog, the menu and the back button. Each test starts
 * through AppRun so background loads have settled, and tearDown destroys the activity.
 */
package com.sydarex.emoji.keyboard.font.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;

import com.sydarex.emoji.keyboard.font.keyboardfont.R;
import com.sydarex.emoji.keyboard.font.view.CirclePageIndicator;
import com.sydarex.emoji.keyboard.font.view.ConfirmDialog;
import com.sydarex.emoji.keyboard.font.view.JazzyViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The keyboard package that the stub server names; the app caches it in preferences.
	 */
	private static final String SERVER_KEYBOARD = "emoji.keyboard.fontboard";

	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void previewsPageWithTabletEffectAndIndicatorFollows() throws Exception {
		controller = AppRun.startMain();
		MainActivity activity = controller.get();
		JazzyViewPager pager = activity.findViewById(R.id.preview_pager);
		// There are six preview pages, and the first one shows preview_1.
		assertEquals(6, pager.getAdapter().getCount());
		View first = pager.findViewFromObject(0);
		assertEquals(R.drawable.preview_1, shadowOf(((android.widget.ImageView) first).getDrawable()).getCreatedFromResId());

		pager.beginFakeDrag();
		// Dragging left by half a width puts the scroll halfway to page 1, so page 0 turns by a
		// positive angle and page 1 by a negative one.
		pager.fakeDragBy(-pager.getWidth() / 2f);
		assertTrue(first.getRotationY() > 0);
		assertTrue(pager.findViewFromObject(1).getRotationY() < 0);
		pager.endFakeDrag();

		pager.setCurrentItem(2);
		List<Paint> dots = new ArrayList<>();
		CirclePageIndicator indicator = activity.findViewById(R.id.circle_page_indicator);
		// This Canvas only records each dot's Paint, so the test can read the styles without
		// drawing anything.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				dots.add(paint);
			}
		});
		assertEquals(6, dots.size());
		for (int i = 0; i < dots.size(); i++) {
			// Only the current page, 2, uses the filled paint; every other dot is outlined.
			assertEquals(i == 2 ? Paint.Style.FILL : Paint.Style.STROKE, dots.get(i).getStyle());
		}
	}

	@Test
	public void applyShowsDialogUntilKeyboardInstalledThenBroadcasts() throws Exception {
		controller = AppRun.startMain();
		MainActivity activity = controller.get();
		// Waits until the keyboard package from the server has been cached.
		AppRun.waitFor(() -> SERVER_KEYBOARD.equals(PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("new_keyboard_package_name_cache", "")));
		View apply = activity.findViewById(R.id.apply_button);

		apply.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// With the keyboard missing, the click only shows the dialog and sends nothing.
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());

		PackageInfo keyboard = new PackageInfo();
		keyboard.packageName = SERVER_KEYBOARD;
		keyboard.versionCode = 3;
		// Once the keyboard is installed, the next click broadcasts the apply action and names
		// this app as the sender.
		shadowOf(activity.getPackageManager()).installPackage(keyboard);
		apply.performClick();
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.sydarex.emoji.keyboard.font.FONTS_APPLY", sent.getAction());
		assertEquals(activity.getPackageName(), sent.getStringExtra("keyboard_fonts_apply_from"));
	}

	@Test
	public void dialogDownloadOpensStoreAndCancelDismisses() throws Exception {
		controller = AppRun.startMain();
		MainActivity activity = controller.get();
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.show();
		dialog.findViewById(R.id.dialog_download).performClick();
		// Before setPkgName the dialog links to its default keyboard. The = and & inside the
		// referrer are percent-encoded.
		assertEquals("market://details?id=emoji.keyboard.emoticonkeyboard&referrer=utm_source%3Dfont%26utm_medium%3Dcpc",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// After setPkgName the same button links to the given package, and the dialog stays open.
		dialog.setPkgName("some.keyboard");
		dialog.findViewById(R.id.dialog_download).performClick();
		assertEquals("market://details?id=some.keyboard&referrer=utm_source%3Dfont%26utm_medium%3Dcpc",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void menuOpensAboutAndSharesPackage() throws Exception {
		controller = AppRun.startMain();
		MainActivity activity = controller.get();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_about));
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent inside the chooser must carry text that contains the app's package.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
	}

	@Test
	public void firstBackShowsExitAdAndNextLeaves() throws Exception {
		controller = AppRun.startMain();
		MainActivity activity = controller.get();
		// The first back press is caught and does not finish the activity; the second one does.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
