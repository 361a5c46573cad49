/*
 * Computes a scale factor from the view's and the image's width and height.
 */
package com.android.image.edit.scale;

/**
 * 图片大小变化的策略
 * 
 * 
 */

public interface ImageScaleStrategy {
	float getScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight);

}
