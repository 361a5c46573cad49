/*
 * Shows the wrapper's picture centred in the view, scaled by the current zoom of a size state that
 * is rebuilt whenever the picture or the view size changes. Touches are mapped from screen to
 * image pixels by undoing the centring offset and multiplying by the current-zoom-to-original
 * scale, then passed to the tool. The tool draws after the picture on the same canvas. Until both
 * a picture and a non-zero size exist, the size state stays null, so drawing and touches do
 * nothing.
 */
package com.android.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.image.edit.scale.ImageSizeState;
import com.android.image.edit.scale.LittleLargerThanScreenSize;
import com.android.image.edit.scale.LittleLessThanScreenSize;
import com.android.image.edit.scale.MuchLargerThanScreenSize;
import com.android.image.edit.scale.MuchLessThanScreenSize;
import com.android.image.edit.tool.Tool;

/**
 * Shows the picture centred at the scale of its size state and hands touches, in image
 * coordinates, to the tool, which draws into the bitmap wrapper.
 */
public class ImageEditorView extends View {

	private final BitmapWrapper bitmapWrapper = new DefaultBitmapWrapper();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private ImageSizeState imageSizeState;
	private Tool tool;

	public ImageEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * By how many times the picture exceeds the view on its tighter side: when 150 percent still
	 * fits it is much less, up to the view's size a little less, up to 150 percent of the view a
	 * little larger, beyond that much larger.
	 */
	public static ImageSizeState createImageSizeState(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
		// For a 1500x1000 image in a 1000x1000 view the ratios are 1.5 and 1.0, so the max is 1.5:
		// a little larger. For a 600x400 image the ratio is 0.6, and 0.9 is at most 1: much less.
		float ratio = Math.max((float) imageWidth / viewWidth, (float) imageHeight / viewHeight);
		if (ratio * 1.5f <= 1f) {
			return new MuchLessThanScreenSize(imageWidth, imageHeight, viewWidth, viewHeight);
		} else if (ratio <= 1f) {
			return new LittleLessThanScreenSize(imageWidth, imageHeight, viewWidth, viewHeight);
		} else if (ratio <= 1.5f) {
			return new LittleLargerThanScreenSize(imageWidth, imageHeight, viewWidth, viewHeight);
		}
		return new MuchLargerThanScreenSize(imageWidth, imageHeight, viewWidth, viewHeight);
	}

	public BitmapWrapper getBitmapWrapper() {
		return bitmapWrapper;
	}

	public ImageSizeState getImageSizeState() {
		return imageSizeState;
	}

	public void setTool(Tool tool) {
		this.tool = tool;
	}

	public void setImagePath(String imagePath) {
		bitmapWrapper.setBitmap(imagePath);
		updateImageSizeState();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateImageSizeState();
	}

	private void updateImageSizeState() {
		Bitmap bitmap = bitmapWrapper.getBitmap();
		// setImagePath and onSizeChanged both land here, so whichever comes last builds the state;
		// a zero width means the view is not laid out yet.
		imageSizeState = bitmap == null || getWidth() == 0 || getHeight() == 0 ? null
				: createImageSizeState(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
		invalidate();
	}

	private float getImageLeft() {
		// Image width divided by image pixels per screen pixel gives the shown width: 2000 wide at
		// 2 gives 1000, which in a 1200-wide view leaves 100 on the left.
		return (getWidth() - imageSizeState.getImageWidth() / imageSizeState.getCurrentZoomToOriginalScale()) / 2;
	}

	private float getImageTop() {
		return (getHeight() - imageSizeState.getImageHeight() / imageSizeState.getCurrentZoomToOriginalScale()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (imageSizeState == null) {
			return;
		}
		float scale = 1f / imageSizeState.getCurrentZoomToOriginalScale();
		canvas.save();
		// The translation comes before the scale, so it stays in screen pixels. Everything after
		// it, the tool's drawing included, is in image pixels until the restore.
		canvas.translate(getImageLeft(), getImageTop());
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmapWrapper.getBitmap(), 0, 0, bitmapPaint);
		if (tool != null) {
			tool.onDraw(this, canvas);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imageSizeState == null || tool == null) {
			return false;
		}
		float toOriginal = imageSizeState.getCurrentZoomToOriginalScale();
		// A touch at x=300 with left 100 and toOriginal 2 gives cx=400 in the image.
		float cx = (event.getX() - getImageLeft()) * toOriginal;
		float cy = (event.getY() - getImageTop()) * toOriginal;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tool.touchStart(this, cx, cy);
			break;
		case MotionEvent.ACTION_MOVE:
			tool.touchMove(this, cx, cy);
			break;
		case MotionEvent.ACTION_UP:
			tool.touchUp(this);
			break;
		}
		// Redrawing after every event keeps the stroke in progress on screen. Returning true keeps
		// the move and up events of the gesture coming.
		invalidate();
		return true;
	}
}
