/*
 * Keeps the image and view sizes and a zoom state that flips between ZOOMED_OUT and ZOOMED_IN.
 * Each scale, in screen pixels per image pixel, is worked out afresh from the strategy the
 * subclass picks for a state. The constructor calls getDefaultZoomState before a subclass's own
 * fields are set.
 */
package com.android.image.edit.scale;

/**
 * The shared half of the size states: a subclass names its default zoom state and the strategy of
 * each state; the zoomed-in state is the max zoom.
 */
public abstract class AbstractImageSizeState implements ImageSizeState {

	private final int imageWidth;
	private final int imageHeight;
	private final int viewWidth;
	private final int viewHeight;
	private ZoomState currentZoomState;

	public AbstractImageSizeState(final int imageWidth, final int imageHeight, final int viewWidth, final int viewHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		currentZoomState = getDefaultZoomState();
	}

	protected abstract ZoomState getDefaultZoomState();

	protected abstract ImageScaleStrategy getScaleStrategy(ZoomState currentZoomState);

	private float getScale(ZoomState zoomState) {
		return getScaleStrategy(zoomState).getScale(viewWidth, viewHeight, imageWidth, imageHeight);
	}

	@Override
	public ZoomState getCurrentZoomState() {
		return currentZoomState;
	}

	@Override
	public void performZoomAction() {
		// From ZOOMED_OUT it goes to ZOOMED_IN; from any other state it goes to ZOOMED_OUT.
		currentZoomState = currentZoomState == ZoomState.ZOOMED_OUT ? ZoomState.ZOOMED_IN : ZoomState.ZOOMED_OUT;
	}

	@Override
	public int getImageWidth() {
		return imageWidth;
	}

	@Override
	public int getImageHeight() {
		return imageHeight;
	}

	@Override
	public float getMaxZoomToCurrentZoomScale() {
		// Fitted at 0.5 with a zoomed-in scale of 1.5, this gives 1/3.
		return getScale(currentZoomState) / getScale(ZoomState.ZOOMED_IN);
	}

	@Override
	public float getOriginalToMaxZoomScale() {
		return getScale(ZoomState.ZOOMED_IN);
	}

	@Override
	public float getCurrentZoomToOriginalScale() {
		// A scale of 0.5 gives 2 image pixels per screen pixel.
		return 1f / getScale(currentZoomState);
	}

}
