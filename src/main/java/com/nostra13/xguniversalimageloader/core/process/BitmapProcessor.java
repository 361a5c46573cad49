package com.nostra13.xguniversalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Exposes {@link Bitmap} modification ability.
 */
public interface BitmapProcessor {
	/**
	 * Processes the given {@link Bitmap} and returns the result.
	 */
	Bitmap process(Bitmap bitmap);
}
