/*
 * Extends the touch-driven Tool contract with one crop operation on an editor view.
 */
package com.android.image.edit.tool.select;

import com.android.image.edit.ImageEditorView;
import com.android.image.edit.tool.Tool;

public interface SelectionTool extends Tool
{

		/**
		 * Crop according to current settings.
		 */
		public void crop(ImageEditorView view);
}
