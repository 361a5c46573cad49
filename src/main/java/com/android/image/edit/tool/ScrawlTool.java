package com.android.image.edit.tool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.image.edit.DefaultBitmapWrapper;
import com.android.image.edit.ImageEditorView;

/**
 * Finger strokes: the stroke is shown while the finger moves and drawn into the view's picture
 * when it lifts.
 */
public class ScrawlTool implements Tool {

	/**
	 * Brush width in screen pixels, whatever the zoom.
	 */
	private static final float BRUSH_WIDTH = 8f;

	private final Paint paint = DefaultBitmapWrapper.createBrushPaint();
	private Path path;

	private float getBrushWidth(ImageEditorView view) {
		return BRUSH_WIDTH * view.getImageSizeState().getCurrentZoomToOriginalScale();
	}

	@Override
	public void touchStart(ImageEditorView view, float cx, float cy) {
		path = new Path();
		path.moveTo(cx, cy);
	}

	@Override
	public void touchMove(ImageEditorView view, float cx, float cy) {
		if (path != null) {
			path.lineTo(cx, cy);
		}
	}

	@Override
	public void touchUp(ImageEditorView view) {
		if (path != null) {
			view.getBitmapWrapper().drawPath(path, getBrushWidth(view));
			path = null;
		}
	}

	/**
	 * The canvas is in image coordinates.
	 */
	@Override
	public void onDraw(ImageEditorView view, Canvas canvas) {
		if (path != null) {
			paint.setStrokeWidth(getBrushWidth(view));
			canvas.drawPath(path, paint);
		}
	}
}
