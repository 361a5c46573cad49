package com.velberia.xg.tako.view;

import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.open;
import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.pick;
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
import android.provider.MediaStore;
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

	/** The device's media store: its image rows are these paths. */
	public static class MediaStoreRows extends ContentProvider {
		static String[] paths = {};

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < paths.length; i++) {
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					row[c] = columns[c].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1) : paths[i];
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private Intent addCellIntent;

	/** Taps the screen's add cell and opens the picker it asks for over a media store holding paths. */
	private CustomGalleryActivity openGallery(PostFeedbackActivity screen, String... paths) {
		MediaStoreRows.paths = paths;
		Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
		GridView grid = (GridView) view(screen, "xg_grv_selectPics");
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		addCellIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Action.ACTION_MULTIPLE_PICK, addCellIntent.getAction());
		CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, addCellIntent).setup().get();
		until(() -> gallery(gallery).getChildCount() == paths.length);
		return gallery;
	}

	private static GridView gallery(Activity gallery) {
		return (GridView) view(gallery, "xg_gridGallery");
	}

	private static void tap(Activity gallery, int position) {
		GridView grid = gallery(gallery);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static String counter(Activity gallery) {
		return ((TextView) view(gallery, "my_actionbar_right_txt")).getText().toString();
	}

	private static int mark(Activity gallery, int position) {
		return gallery(gallery).getChildAt(position).findViewById(gallery.getResources().getIdentifier("xg_imgQueueMultiSelected", "id", gallery.getPackageName())).getVisibility();
	}

	// J15: two of three pictures picked from the add cell come back and join the grid.
	@Test
	public void pickedPicturesJoinTheGrid() {
		PostFeedbackActivity screen = open();
		CustomGalleryActivity gallery = openGallery(screen, "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg");
		assertEquals("确定 (0/8)", counter(gallery));
		tap(gallery, 0);
		tap(gallery, 1);
		assertEquals("确定 (2/8)", counter(gallery));
		assertEquals(android.view.View.VISIBLE, mark(gallery, 1));
		assertEquals(android.view.View.GONE, mark(gallery, 2));
		view(gallery, "my_actionbar_right_txt").performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		shadowOf(screen).receiveResult(addCellIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		// The store's rows come newest first.
		assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg"),
				((PostFeedbackViewAdapter) ((GridView) view(screen, "xg_grv_selectPics")).getAdapter()).getAllPictures());
	}

	// With room for one more picture, a second pick only shows the toast.
	@Test
	public void pickPastTheMaxChangesNothing() {
		PostFeedbackActivity screen = open();
		pick(screen, "/p/1", "/p/2", "/p/3", "/p/4", "/p/5", "/p/6", "/p/7");
		CustomGalleryActivity gallery = openGallery(screen, "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
		tap(gallery, 0);
		tap(gallery, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("最多可选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("确定 (1/1)", counter(gallery));
		assertEquals(android.view.View.GONE, mark(gallery, 1));
		assertEquals(1, ((GalleryAdapter) gallery(gallery).getAdapter()).getSelected().size());
	}

	@Test
	public void emptyStoreShowsNoMedia() {
		CustomGalleryActivity gallery = openGallery(open());
		until(() -> view(gallery, "xg_imgNoMedia").getVisibility() == android.view.View.VISIBLE);
		assertEquals(android.view.View.VISIBLE, view(gallery, "xg_imgNoMedia").getVisibility());
	}
}
