/*
 * Sequences Command objects and their arguments with undo support, and builds a Bitmap from a
 * destination Bitmap under two flags, one for pending commands and one for the undo stack.
 */
package com.android.image.edit.command.manager;

import android.graphics.Bitmap;

import com.android.image.edit.command.Command;

/**
 * CommandManager 主要完成各个命令的调度顺序 以及 undo。 
 */

public interface CommandManager <C extends Command> {
	
	boolean hasMoreUndo();

	void undo();

	/**
	 * 新建命令 参数是为 Target执行Command的dstObject
	 */
	public void executeCommand(final C editCmd, Object... params);

	Bitmap applyPendingCommands(Bitmap dst, boolean applyPendingCommand, boolean waitReadyUndoStack);

}
