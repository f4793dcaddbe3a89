/*
 * Provides a live wallpaper that paints one bundled image stretched over the whole surface and
 * ignores touch. The engine stores the surface size in onSurfaceChanged and draws in
 * onVisibilityChanged, which the size callback also calls so that a resize repaints.
 */
package com.sydarex.emoji.keyboard.font.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sydarex.emoji.keyboard.font.keyboardfont.R;

public class ThemeWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	final class WallpaperEngine extends Engine {
		private int width, height;

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			setTouchEventsEnabled(false);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			// redraw at the new size
			if (isVisible())
				onVisibilityChanged(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			if (visible) {
				SurfaceHolder holder = getSurfaceHolder();
				// lockCanvas can return null before the surface exists; drawing is then skipped
				// until the next visibility or size change.
				Canvas canvas = holder.lockCanvas();
				if (canvas == null) // surface not ready yet
					return;
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.wallpaper);
				// A null source rectangle with a destination the size of the surface stretches the
				// whole bitmap to, for example, 1080 by 1920, ignoring its aspect ratio.
				canvas.drawBitmap(bm, null, new Rect(0, 0, width, height),
						new Paint());
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
