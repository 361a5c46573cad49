/*
 * Size state that starts zoomed out and shows the image at its original size, then uses the 150
 * percent strategy when zoomed in.
 */
package com.android.image.edit.scale;

/**
 * 小于 view 尺寸大小
 * 
 * 
 */

public class LittleLessThanScreenSize extends AbstractImageSizeState {

	public LittleLessThanScreenSize(final int imageWidth, final int imageHeight, final int viewWidth, final int viewHeight) {
		super(imageWidth, imageHeight, viewWidth, viewHeight);
	}

	/**
	 * Every instance starts in ZOOMED_OUT, so the image first appears at ORIGINAL_SIZE.
	 */
	@Override
	protected ZoomState getDefaultZoomState() {
		return ZoomState.ZOOMED_OUT;
	}

	@Override
	protected ImageScaleStrategy getScaleStrategy(ZoomState currentZoomState) {
		// Stays null for any state without a case, so such a state yields a null strategy.
		DefaultImageScaleStrategies scaleStrategy = null;
		switch (currentZoomState) {
			case ZOOMED_OUT:
				scaleStrategy = DefaultImageScaleStrategies.ORIGINAL_SIZE;
				break;
			case ZOOMED_IN:
				scaleStrategy = DefaultImageScaleStrategies.ZOOM_150_PERCENT;
				break;
			default:
				break;
		}
		return scaleStrategy;
	}
}
