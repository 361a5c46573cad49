/*
 * Plays the same role as CommandManager but for ImageEditCommand types, and each execute and undo
 * call is given the ImageEditorView it acts on.
 */
package com.android.image.edit.command.manager;

import com.android.image.edit.ImageEditorView;
import com.android.image.edit.command.ImageEditCommand;

public interface ImageEditCommandManager<C extends ImageEditCommand> {

	boolean hasMoreUndo();

	void undo(ImageEditorView imageEditorView);

	/**
	 * 新建命令 参数是为 Target执行Command的dstObject
	 */
	public void executeCommand(final ImageEditorView imageEditorView, final C editCmd, Object... params);

}
