/*
 * Size state that starts zoomed out and fits the image to the screen, then shows it at original
 * size when zoomed in.
 */
package com.android.image.edit.scale;

public class MuchLargerThanScreenSize extends AbstractImageSizeState {

	public MuchLargerThanScreenSize(final int imageWidth, final int imageHeight, final int viewWidth, final int viewHeight) {
		super(imageWidth, imageHeight, viewWidth, viewHeight);
	}

	/**
	 * Every instance starts in ZOOMED_OUT, so the first strategy used is FIT_TO_SCREEN_SIZE.
	 */
	@Override
	protected ZoomState getDefaultZoomState() {
		return ZoomState.ZOOMED_OUT;
	}

	@Override
	protected ImageScaleStrategy getScaleStrategy(ZoomState currentZoomState) {
		DefaultImageScaleStrategies scaleStrategy = null;
		switch (currentZoomState) {
			case ZOOMED_OUT:
				scaleStrategy = DefaultImageScaleStrategies.FIT_TO_SCREEN_SIZE;
				break;
			// Unlike the other size states, zooming in here picks ORIGINAL_SIZE instead of
			// ZOOM_150_PERCENT.
			case ZOOMED_IN:
				scaleStrategy = DefaultImageScaleStrategies.ORIGINAL_SIZE;
				break;
			default:
				break;
		}
		return scaleStrategy;
	}
}
