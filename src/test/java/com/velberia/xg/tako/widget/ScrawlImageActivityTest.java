/*
 * Drives the picture-scrawling activity under Robolectric with native graphics, so a touch stroke
 * really paints pixels the test can read back. The helpers write solid PNGs to the cache folder,
 * send touches at the view's mid height, click views found by resource name and read a bitmap's
 * centre pixel. The one test follows a whole session and checks the activity's RESULT_OK path list
 * after each step.
 */
package com.velberia.xg.tako.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.android.image.edit.ImageEditorView;
import com.velberia.xg.tako.utils.RUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrawlImageActivityTest {

	/**
	 * PNG is lossless and ignores the quality argument, so each decoded pixel equals color
	 * exactly; at 60x40 the centre pixel is (30, 20).
	 */
	private static String png(String name, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	/**
	 * Reads the result as it stands at that moment, so a call after any step shows what leaving
	 * the screen then would return.
	 */
	private static ArrayList<String> result(Activity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringArrayListExtra("extra_feedback_image_paths");
	}

	private static void click(Activity a, String id) {
		a.findViewById(RUtil.getId(a, id)).performClick();
	}

	private static void touch(ImageEditorView v, int action, float x) {
		// Both times are 0 and y is always half the view's height, so a run of these events draws
		// one horizontal line through the middle.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0));
	}

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void strokeSavedInPlaceOfOriginalAndClearRestoresIt() throws Exception {
		String white = png("a.png", Color.WHITE), blue = png("b.png", Color.BLUE), gone = white + ".gone";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrawlImageActivity.class)
				.putExtra("extra_feedback_image_paths", new ArrayList<>(Arrays.asList(white, blue, gone)))
				.putExtra("extra_feedback_image_position", 1);
		// setup() runs create, start and resume; idling the main looper then lets layout finish,
		// so the view has a size to touch.
		Activity a = Robolectric.buildActivity(ScrawlImageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ImageEditorView v = (ImageEditorView) a.findViewById(RUtil.getId(a, "xg_imageEditorView"));
		assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
		// Before any edit the result already holds the paths unchanged, the missing one included.
		assertEquals(Arrays.asList(white, blue, gone), result(a));

		// A stroke across the whole view at mid height crosses the picture's middle row.
		touch(v, MotionEvent.ACTION_DOWN, 0);
		touch(v, MotionEvent.ACTION_MOVE, v.getWidth() / 2f);
		touch(v, MotionEvent.ACTION_MOVE, v.getWidth());
		touch(v, MotionEvent.ACTION_UP, v.getWidth());
		click(a, "xg_btn_save");
		ArrayList<String> paths = result(a);
		// Only the edited picture gets a new path. Its centre is red but the pixel two rows from
		// the top is still blue, so the stroke is a thin band on the middle row. The blue file
		// itself is left as it was.
		assertEquals(white, paths.get(0));
		assertNotEquals(blue, paths.get(1));
		Bitmap saved = BitmapFactory.decodeFile(paths.get(1));
		assertEquals(Color.RED, centre(saved));
		assertEquals(Color.BLUE, saved.getPixel(30, 2));
		assertEquals(Color.BLUE, centre(BitmapFactory.decodeFile(blue)));

		// Preview steps back to index 0, and next returns to 1, which now shows the saved red
		// version rather than the blue original.
		click(a, "xg_btn_preview");
		assertEquals(Color.WHITE, centre(v.getBitmapWrapper().getBitmap()));
		click(a, "xg_btn_next");
		assertEquals(Color.RED, centre(v.getBitmapWrapper().getBitmap()));

		// Clearing drops the saved copy: the list goes back to the original paths and the view
		// shows the blue picture again.
		click(a, "xg_btn_clear");
		assertEquals(Arrays.asList(white, blue, gone), result(a));
		assertTrue(v.getBitmapWrapper().isOriginal());
		assertEquals(Color.BLUE, centre(v.getBitmapWrapper().getBitmap()));

		// A picture that does not decode shows nothing to draw on; the screen stays usable.
		click(a, "xg_btn_next");
		assertNull(v.getBitmapWrapper().getBitmap());
		// With a null bitmap, drawing and touching must not throw, and a save leaves the list
		// unchanged.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		touch(v, MotionEvent.ACTION_DOWN, 0);
		touch(v, MotionEvent.ACTION_UP, v.getWidth());
		click(a, "xg_btn_save");
		assertEquals(Arrays.asList(white, blue, gone), result(a));
		click(a, "xg_btn_preview");
		assertEquals(Color.BLUE, centre(v.getBitmapWrapper().getBitmap()));
	}
}
