package com.android.image.edit.tool;

import android.graphics.Canvas;

import com.android.image.edit.ImageEditorView;

/**
 * Tool that responds to touch events.
 * 
 */
public interface Tool {
	/**
	 * Touch down.
	 * 
	 * @param cx
	 *            x coordinate in current image coordinates
	 * @param cy
	 *            y coordinate in current image coordinates
	 */
	public void touchStart(ImageEditorView view, float cx, float cy);

	/**
	 * Touch moved.
	 * 
	 * @param cx
	 *            x coordinate in current image coordinates
	 * @param cy
	 *            y coordinate in current image coordinates
	 */
	public void touchMove(ImageEditorView view, float cx, float cy);

	/**
	 * Touch up.
	 */
	public void touchUp(ImageEditorView view);

	/**
	 * Draws the tool onto the given canvas.
	 */
	public void onDraw(ImageEditorView view, Canvas canvas);

}
