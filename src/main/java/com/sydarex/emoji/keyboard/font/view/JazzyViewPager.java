/*
 * Extends ViewPager with a Tablet effect that turns the two pages around the scroll position about
 * their vertical centre line. A page's object is looked up by position in the map the adapter
 * fills, then matched to a child view through the adapter. The effect runs only after
 * setTransitionEffect(Tablet).
 */
package com.sydarex.emoji.keyboard.font.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that turns its pages while paging. The adapter registers the object of each page so
 * that the pages around the scroll position can be found.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		// both pages turn about their vertical axis, like a tablet turned by hand
		Tablet
	}

	private static final float TABLET_MAX_ANGLE = 30f;

	private TransitionEffect transitionEffect;
	/**
	 * Entries are overwritten and never removed, so a position keeps the last object set for it.
	 */
	private HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		transitionEffect = effect;
	}

	public void setObjectForPosition(Object object, int position) {
		objects.put(position, object);
	}

	/**
	 * Returns null when no current child matches the object registered for the position.
	 */
	public View findViewFromObject(int position) {
		Object object = objects.get(position);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, object)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (transitionEffect == TransitionEffect.Tablet) {
			// position is the left page and offset runs from 0 to 1. At offset 0.5 the left page
			// turns 15° and the right page −15°, and each reaches 0 when its page fills the
			// screen.
			turn(findViewFromObject(position), TABLET_MAX_ANGLE * offset);
			turn(findViewFromObject(position + 1), -TABLET_MAX_ANGLE * (1 - offset));
		}
		// Pages are turned before super passes the scroll on to page listeners, so those listeners
		// see the new rotation.
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void turn(View page, float angle) {
		if (page != null) {
			// The pivot is set on every call because it depends on the page's current size.
			page.setPivotX(page.getWidth() * 0.5f);
			page.setPivotY(page.getHeight() * 0.5f);
			page.setRotationY(angle);
		}
	}
}
