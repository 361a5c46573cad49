package com.android.image.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Keeps a mutable copy of the picture and draws the strokes into it.
 */
public class DefaultBitmapWrapper implements BitmapWrapper {

	private final Paint paint = createBrushPaint();
	private Bitmap bitmap;
	private boolean original;

	/**
	 * The brush the strokes are drawn with; the scrawl tool shows a stroke in progress with it too.
	 */
	public static Paint createBrushPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}

	@Override
	public boolean isOriginal() {
		return original;
	}

	/**
	 * The matrix, when given, transforms the picture before the copy is taken. A picture that did
	 * not decode (null) leaves no copy.
	 */
	@Override
	public void setBitmap(final Bitmap bitmap, final Matrix matrix) {
		Bitmap source = matrix == null || bitmap == null ? bitmap
				: Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		this.bitmap = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
		original = true;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setBitmap(final String imagePath) {
		setBitmap(BitmapFactory.decodeFile(imagePath), null);
	}

	/**
	 * The path is in image coordinates and the width in image pixels.
	 */
	@Override
	public void drawPath(final Path path, final float brushWidthDisplayArita) {
		paint.setStrokeWidth(brushWidthDisplayArita);
		new Canvas(bitmap).drawPath(path, paint);
		original = false;
	}
}
