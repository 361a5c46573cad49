/*
 * An image edit command that also offers execute without an explicit BitmapWrapper.
 */
package com.android.image.edit.command;

public interface DefaultTargetImageEditCommand extends ImageEditCommand {
	void execute(final Object... params);
}
