/*
 * An image target with no real view behind it: it reports a fixed width, height and scale type
 * taken at construction, never reports itself collected, and accepts every drawable or bitmap
 * without displaying it. Its id is the URI's hash, so two instances with the same non-empty URI
 * share an id.
 */
package com.d.a.b.e;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class ViewImageAware
        implements ImageAware {
    protected final String imageUri;
    protected final ImageSize imageSize;
    protected final int scaleType;

    public ViewImageAware(String imageUri, ImageSize imageSize, int scaleType) {
        if (imageSize == null) {
            throw new IllegalArgumentException("imageSize must not be null");
        }
        // A scale type of 0 is treated as missing and rejected, just like a null size.
        if (scaleType == 0) {
            throw new IllegalArgumentException("scaleType must not be null");
        }
        this.imageUri = imageUri;
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    @Override
    public final View getWrappedView() {
        return null;
    }

    @Override
    public final boolean isCollected() {
        return false;
    }

    // Falls back to the identity hash when there is no URI to identify the target
    @Override
    public final int getId() {
        if (TextUtils.isEmpty(imageUri)) {
            return super.hashCode();
        }
        return imageUri.hashCode();
    }

    @Override
    public final int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public final int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public final int getScaleType() {
        return scaleType;
    }

    @Override
    public final boolean setImageDrawable(Drawable drawable) {
        // Returns true without storing or showing the drawable, and setImageBitmap does the same,
        // so every set looks successful to the caller.
        return true;
    }

    @Override
    public final boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }
}
