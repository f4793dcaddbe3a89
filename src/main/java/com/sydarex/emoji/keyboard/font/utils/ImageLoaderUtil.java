/*
 * Sets up the shared Universal Image Loader once, then loads images at a requested size into a
 * listener rather than into a view.
 */
package com.sydarex.emoji.keyboard.font.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {

	public static void init(Context context) {
		// A loader that is already set up is not set up again, so this can be called from every
		// screen. The application context keeps the configuration from holding on to an activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	// Each load gets a target of its own: targets that share an id (UIL's loadImage keys them by
	// URI) cancel each other, and the grid loads an icon again for each item view it makes
	public static void loadImage(String uri, ImageSize size, ImageLoadingListener listener) {
		// NonViewAware carries only the size and scale type, so the decoded image reaches the
		// caller only through the listener.
		ImageLoader.getInstance().displayImage(uri, new NonViewAware(size, ViewScaleType.CROP), listener);
	}
}
