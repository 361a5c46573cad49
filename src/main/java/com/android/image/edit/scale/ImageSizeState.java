/*
 * Tracks a zoomed-in or zoomed-out state that performZoomAction changes, and reports the image
 * size and the ratios between original, current and maximum zoom.
 */
package com.android.image.edit.scale;

/**
 * 针对图片大小的状态机制 
 * 
 * 
 */

public interface ImageSizeState {

	public static enum ZoomState {
		ZOOMED_OUT, ZOOMED_IN
	}

	public ZoomState getCurrentZoomState();

	public void performZoomAction();
	
	public int getImageWidth();

	public int getImageHeight();
	
	public float getMaxZoomToCurrentZoomScale();

	public float getOriginalToMaxZoomScale();

	public float getCurrentZoomToOriginalScale();

}
