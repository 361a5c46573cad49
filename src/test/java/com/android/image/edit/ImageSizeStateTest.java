/*
 * Checks that ImageEditorView.createImageSizeState sorts an image against a 400x400 view into one
 * of four size states. It also checks that each state starts zoomed out and toggles between two
 * shown scales.
 */
package com.android.image.edit;

import static org.junit.Assert.assertEquals;

import com.android.image.edit.scale.ImageSizeState;
import com.android.image.edit.scale.LittleLargerThanScreenSize;
import com.android.image.edit.scale.LittleLessThanScreenSize;
import com.android.image.edit.scale.MuchLargerThanScreenSize;
import com.android.image.edit.scale.MuchLessThanScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSizeStateTest {

	/** Picks the state for an image in a 400x400 view; checks the shown scale zoomed out, then in, and the scale chain. */
	private void check(int w, int h, Class<?> state, float out, float in) {
		ImageSizeState s = ImageEditorView.createImageSizeState(w, h, 400, 400);
		assertEquals(state, s.getClass());
		assertEquals(ImageSizeState.ZoomState.ZOOMED_OUT, s.getCurrentZoomState());
		assertEquals(out, 1f / s.getCurrentZoomToOriginalScale(), 1e-4f);
		// The shown scale must also equal the product of the two partial scales.
		assertEquals(out, s.getOriginalToMaxZoomScale() * s.getMaxZoomToCurrentZoomScale(), 1e-4f);
		assertEquals(in, s.getOriginalToMaxZoomScale(), 1e-4f);
		s.performZoomAction();
		assertEquals(ImageSizeState.ZoomState.ZOOMED_IN, s.getCurrentZoomState());
		assertEquals(in, 1f / s.getCurrentZoomToOriginalScale(), 1e-4f);
		// Zoomed in, the current zoom is the max zoom, so this factor is 1.
		assertEquals(1f, s.getMaxZoomToCurrentZoomScale(), 1e-4f);
		s.performZoomAction();
		assertEquals(out, 1f / s.getCurrentZoomToOriginalScale(), 1e-4f);
	}

	@Test
	public void fourStatesScaleSmallAndLargePictures() {
		check(100, 50, MuchLessThanScreenSize.class, 1f, 1.5f);
		check(300, 200, LittleLessThanScreenSize.class, 1f, 1.5f);
		// An image 500 px tall in 400 gives 400/500 = 0.8 zoomed out. The 1000x800 image below
		// gives 400/1000 = 0.4 and zooms in to 1, its original size.
		check(300, 500, LittleLargerThanScreenSize.class, 0.8f, 1.5f);
		check(1000, 800, MuchLargerThanScreenSize.class, 0.4f, 1f);
	}
}
