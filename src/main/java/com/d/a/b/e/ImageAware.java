/*
 * Implementations tell the loader what size to decode, whether the target still exists and which
 * target a load belongs to; the two setters report whether the result was applied.
 */
package com.d.a.b.e;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A target an image is loaded into: its size, scale type and identity, and where the result goes.
 */
public interface ImageAware {
    int getWidth();

    int getHeight();

    int getScaleType();

    View getWrappedView();

    boolean isCollected();

    int getId();

    boolean setImageDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);
}
