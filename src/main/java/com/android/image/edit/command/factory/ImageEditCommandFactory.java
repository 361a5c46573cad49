/*
 * Produces crop, erase and flood-fill commands for a given BitmapWrapper; each implementing class
 * supplies its own version of all three.
 */
package com.android.image.edit.command.factory;

import com.android.image.edit.BitmapWrapper;
import com.android.image.edit.command.ImageEditCommand;

/**
 *  用于创建同一个命令的多个实现方案
 * 
 */

public interface ImageEditCommandFactory {
	
	ImageEditCommand createCropCommand(BitmapWrapper bitmapWrapper);
	ImageEditCommand createEraseCommand(BitmapWrapper bitmapWrapper);
	ImageEditCommand createFloodFillCommand(BitmapWrapper bitmapWrapper);
}
