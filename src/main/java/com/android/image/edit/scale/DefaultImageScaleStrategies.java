package com.android.image.edit.scale;

/**
 * The scales the size states choose from.
 */
public enum DefaultImageScaleStrategies implements ImageScaleStrategy {
	ORIGINAL_SIZE {
		@Override
		public float getScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
			return 1f;
		}
	},
	/**
	 * The whole image in the view.
	 */
	FIT_TO_SCREEN_SIZE {
		@Override
		public float getScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
			return Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
		}
	},
	ZOOM_150_PERCENT {
		@Override
		public float getScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
			return 1.5f;
		}
	}
}
