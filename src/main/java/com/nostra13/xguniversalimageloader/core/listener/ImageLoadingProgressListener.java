package com.nostra13.xguniversalimageloader.core.listener;

import android.view.View;

/**
 * Listener for image loading progress.
 */
public interface ImageLoadingProgressListener {

	/**
	 * Reports progress on one image load: current out of total.
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
