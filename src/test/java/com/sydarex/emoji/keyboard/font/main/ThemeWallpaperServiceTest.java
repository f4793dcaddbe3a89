/*
 * Checks that the engine of ThemeWallpaperService, once visible, draws one bitmap stretched over
 * the whole surface and draws again when the surface size changes. The test drives the engine by
 * hand through create, surface change and visibility calls. It sets private engine fields and the
 * Robolectric surface's canvas by reflection, so drawing reaches a canvas that records only the
 * last bitmap and destination rectangle.
 */
package com.sydarex.emoji.keyboard.font.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeWallpaperServiceTest {

	@Test
	public void visibleEngineDrawsWallpaperScaledToSurfaceAndRedrawsOnResize() {
		WallpaperService.Engine engine = Robolectric.setupService(ThemeWallpaperService.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 300, 500);
		// no surface to draw on yet: nothing is drawn and nothing throws
		engine.onVisibilityChanged(true);
		// Robolectric attaches no window: let the holder lock its surface, and record what is drawn
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		// One-element arrays let the anonymous canvas keep what it was last given, because locals
		// it captures must be effectively final.
		Rect[] drawn = new Rect[1];
		Bitmap[] bitmap = new Bitmap[1];
		ReflectionHelpers.setField(shadowOf(holder.getSurface()), "canvas", new Canvas() {
			@Override
			public void drawBitmap(Bitmap bm, Rect src, Rect dst, Paint paint) {
				bitmap[0] = bm;
				drawn[0] = dst;
			}
		});

		engine.onVisibilityChanged(true);
		assertEquals(new Rect(0, 0, 300, 500), drawn[0]);
		assertEquals(270, bitmap[0].getWidth());

		// Marks the engine as reported visible, so the change to 500 by 300 is expected to redraw
		// over the whole new surface.
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 500, 300);
		assertEquals(new Rect(0, 0, 500, 300), drawn[0]);
	}
}
