/*
 * Tracks the current page from its pager's page events and redraws on each one. All three
 * callbacks are passed on to the optional listener set with setOnPageChangeListener. setViewPager
 * must run before setCurrentItem, because setCurrentItem uses the pager directly.
 */
package com.sydarex.emoji.keyboard.font.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a dot a page of the bound pager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 4 dp converted to pixels; the dot spacing and the stroke width are both derived
		// from it.
		radius = 4 * getResources().getDisplayMetrics().density;
		// Other pages are drawn as outlines. currentFill keeps Paint's default FILL style, which
		// is what sets the current dot apart.
		pageFill.setStyle(Paint.Style.STROKE);
		pageFill.setStrokeWidth(radius / 3);
		pageFill.setColor(0xFF9E9E9E);
		currentFill.setColor(0xFF1E88E5);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		// Reads the pager's page at binding time so the first draw is right without waiting for a
		// page event.
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// Set directly so the next draw shows this item even before any page event arrives.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// There is nothing to draw until a pager with an adapter is bound.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float gap = radius * 3;
		// Centres the row. With density 1, 6 pages and a width of 200, gap is 12 and left is (200
		// − 60) / 2 = 70, so the dots sit at 70, 82 … 130 around the middle at 100.
		float left = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, getHeight() / 2f, radius,
					i == currentPage ? currentFill : pageFill);
		}
	}
}
