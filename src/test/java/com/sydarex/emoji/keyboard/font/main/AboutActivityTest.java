/*
 * Checks the about screen after a full Robolectric setup: the version text and title, the
 * toolbar's back arrow, and the intents that the update, follow and feedback rows start.
 * checkActivities(true) makes Robolectric check that a started intent resolves, so an intent
 * nothing handles fails as it would on a device and the fallback paths can be reached.
 */
package com.sydarex.emoji.keyboard.font.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydarex.emoji.keyboard.font.keyboardfont.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private AboutActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(AboutActivity.class);
	}

	@Test
	public void showsVersionUnderToolbarAndBackArrowFinishes() {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
		assertEquals(activity.getString(R.string.about), activity.getSupportActionBar().getTitle());
		// The back arrow is found as an ImageButton child of the toolbar, and clicking it must
		// finish the activity.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateOpensOwnStorePage() {
		activity.findViewById(R.id.update).performClick();
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void followUsFallsBackToWebPageWithoutFacebook() {
		// Only the web page intent is made resolvable, so the click must fall back to that page.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/examplepage"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		activity.findViewById(R.id.follow_us).performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void feedbackMailsConfiguredAddressOrSaysNoMailApp() {
		activity.findViewById(R.id.feedback).performClick();
		// The mail intent is wrapped in a chooser, and its recipients must be the configured
		// address list.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(activity.getResources().getStringArray(R.array.config_Email),
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Now nothing resolves, so the second click must show the no-mail-app text instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.feedback).performClick();
		assertEquals(activity.getString(R.string.email_unavailable), ShadowToast.getTextOfLatestToast());
	}
}
