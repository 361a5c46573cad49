/*
 * Interface for an image's scroll and zoom state: it sets a scroll offset, gives the
 * screen-to-zoom matrix and visible bounds, and draws bitmaps through a matrix.
 */
package com.android.image.edit.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Internal class containing state related to image scrolling.
 * 
 */
public interface ImageScrollState {
	public void setScrollByXY(float x, float y);

	public Matrix getScreenToCurrentZoom();

	public void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix bmToDraw)
			throws IllegalArgumentException;

	public Rect getVisibleRegionBounds();

}
