/*
 * Drives CustomGalleryActivity, the multi-pick picker that the post feedback screen's add cell
 * starts, over a media store served by MediaRows. The tests check the picked/max counter, the
 * selection marks and the toast at the maximum. They also check that picked paths return to the
 * post screen's grid, and that an empty store shows the no-media image and leaves no loading
 * thread behind. Helpers from PostFeedbackActivityTest open the screen, tap cells and wait on the
 * main looper.
 */
package com.velberia.xg.tako.view;

import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.answer;
import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.open;
import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.pictures;
import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.tapCell;
import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.until;
import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velberia.xg.tako.model.Action;
import com.velberia.xg.tako.widget.CustomGalleryActivity;
import com.velberia.xg.tako.widget.PostFeedbackActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {

	/** The device's media store, its image rows (_ID, DATA) made of paths. */
	public static class MediaRows extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; openGallery sets it before
		 * registering, and query reads it on each call.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = 0; i < paths.length; i++) {
				// Ids run 1 to n in path order, so the last path has the highest id.
				cursor.addRow(new Object[] { i + 1, paths[i] });
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private Intent addCell;

	/** The picker the add cell starts, over a media store holding these paths. */
	private CustomGalleryActivity openGallery(PostFeedbackActivity screen, String... paths) throws Exception {
		MediaRows.paths = paths;
		// Registered under the media store's authority so that the picker's queries land here.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		// -1 taps the last grid cell, which is the add cell.
		addCell = tapCell(screen, -1);
		assertEquals(Action.ACTION_MULTIPLE_PICK, addCell.getAction());
		CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, addCell).setup().get();
		// Waits until the grid shows one cell per path; with no paths this holds at once.
		until(() -> grid(gallery).getChildCount() == paths.length);
		return gallery;
	}

	private static GridView grid(Activity gallery) {
		return (GridView) view(gallery, "xg_gridGallery");
	}

	private static void tap(Activity gallery, int position) {
		// The clicked cell's view goes to the listener, with the position also used as the id.
		grid(gallery).performItemClick(grid(gallery).getChildAt(position), position, position);
	}

	private static String counter(Activity gallery) {
		return ((TextView) view(gallery, "my_actionbar_right_txt")).getText().toString();
	}

	private static int mark(Activity gallery, int position) {
		View cell = grid(gallery).getChildAt(position);
		return cell.findViewById(gallery.getResources().getIdentifier("xg_imgQueueMultiSelected", "id", gallery.getPackageName())).getVisibility();
	}

	// Two of three pictures picked from the add cell come back and join the grid.
	@Test
	public void pickedPicturesJoinTheGrid() throws Exception {
		PostFeedbackActivity screen = open();
		CustomGalleryActivity gallery = openGallery(screen, "/dcim/a.jpg", "/dcim/b.jpg", "/dcim/c.jpg");
		assertEquals("确定 (0/8)", counter(gallery));
		tap(gallery, 0);
		tap(gallery, 1);
		assertEquals("确定 (2/8)", counter(gallery));
		assertEquals(View.VISIBLE, mark(gallery, 1));
		assertEquals(View.GONE, mark(gallery, 2));
		view(gallery, "my_actionbar_right_txt").performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		// Hands the picker's result intent to the post screen under the request that the add cell
		// started.
		shadowOf(screen).receiveResult(addCell, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		// The store's rows come newest first.
		assertEquals(Arrays.asList("/dcim/c.jpg", "/dcim/b.jpg"), pictures(screen));
	}

	// With room for one more picture, a second pick only shows the toast.
	@Test
	public void pickPastTheMaxChangesNothing() throws Exception {
		PostFeedbackActivity screen = open();
		// Seven pictures already on the screen leave room for one of the eight, so the counter's
		// maximum drops to 1.
		answer(screen, tapCell(screen, -1), "/p/1", "/p/2", "/p/3", "/p/4", "/p/5", "/p/6", "/p/7");
		CustomGalleryActivity gallery = openGallery(screen, "/dcim/a.jpg", "/dcim/b.jpg");
		tap(gallery, 0);
		tap(gallery, 1);
		// Runs the toast that the refused second tap posts.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("最多可选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("确定 (1/1)", counter(gallery));
		assertEquals(View.GONE, mark(gallery, 1));
		// The adapter's selection holds only the first picture.
		assertEquals(1, ((GalleryAdapter) grid(gallery).getAdapter()).getSelected().size());
	}

	// The thread that starts the loading ends with it.
	@Test
	public void emptyStoreShowsNoMediaAndTheLoadingThreadEnds() throws Exception {
		CustomGalleryActivity gallery = openGallery(open());
		// Waits for both conditions, since the image can show before the loading thread has ended.
		until(() -> view(gallery, "xg_imgNoMedia").getVisibility() == View.VISIBLE && loadingThreads() == 0);
		assertEquals(View.VISIBLE, view(gallery, "xg_imgNoMedia").getVisibility());
		assertEquals(0, loadingThreads());
	}

	private static long loadingThreads() {
		// Counts live threads with any frame from CustomGalleryActivity or a class nested in it,
		// since the name test is a prefix match.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(CustomGalleryActivity.class.getName()))).count();
	}
}
