/*
 * Holds the two intent action strings, one for single pick and one for multiple pick.
 */
package com.velberia.xg.tako.model;

public class Action {
	public static final String ACTION_PICK = "tako.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "tako.ACTION_MULTIPLE_PICK";
}
