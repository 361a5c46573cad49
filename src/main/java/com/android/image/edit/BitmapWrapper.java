/*
 * Wraps the image being edited: it is loaded from a Bitmap with a Matrix or from a path, drawn on
 * with brush paths, and read back.
 */
package com.android.image.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;

public interface BitmapWrapper {
    // 是否未经修改
    boolean isOriginal();

    // 设置bitmap信息
    void setBitmap(final Bitmap bitmap, final Matrix matrix);
    // 获取当前修改后的图片
    Bitmap getBitmap();
    // 设置图片
    void setBitmap(final String imagePath);
    // 绘制一条线，用于画笔绘制
    void drawPath(final Path path, final float brushWidthDisplayArita);
}
