package com.nostra13.xguniversalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 */
public interface ImageLoadingListener {
	/** Is called when image loading task has been started */
	void onLoadingStarted(String imageUri, View view);

	/** Is called when an error was occurred during image loading */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/** Is called when image is loaded successfully */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** Is called when image loading task was cancelled */
	void onLoadingCancelled(String imageUri, View view);
}
