/*
 * An image edit run against a BitmapWrapper with extra arguments, plus two flags callers can
 * check.
 */
package com.android.image.edit.command;

import com.android.image.edit.BitmapWrapper;

/**
 * Command 代表对目标所做的一些操作。
 */

public interface ImageEditCommand {

	boolean isLongLasting();

	boolean canExecOnDisplayedImage();

	void execute(final BitmapWrapper bitmapWrapper, final Object... params);

}
