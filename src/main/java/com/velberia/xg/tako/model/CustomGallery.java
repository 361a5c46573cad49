/*
 * Mutable pair of an sdcard path string and a selection flag, false at first.
 */
package com.velberia.xg.tako.model;

public class CustomGallery {
	public boolean isSeleted = false;

	public String sdcardPath;

}
