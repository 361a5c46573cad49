/*
 * Declares a generic operation that runs with any number of untyped arguments.
 */
package com.android.image.edit.command;

/**
 * Command 代表对目标所做的一些操作。
 */

public interface Command {
	void execute(Object... params);

}
