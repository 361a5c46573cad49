/*
 * Tests PostFeedbackActivity, the screen where a note and up to eight pictures are sent, against a
 * local FeedbackServer. The server's address is set in the tako.service_api property for each test
 * and cleared after. The public static helpers here are shared with the gallery and history tests.
 * open goes through XGFeedBackFactory, tapCell and answer start screens from the picture grid and
 * feed results back, and until pumps the main looper while polling. The tests cover sending with
 * uploads, refusals and failures, drafts, the scrawl guide, reuse of a hidden add cell, the scrawl
 * screen's result and the history button.
 */
package com.velberia.xg.tako.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.velberia.xg.tako.XGFeedBackFactory;
import com.velberia.xg.tako.model.AppSetting;
import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.view.PostFeedbackViewAdapter;

import feedbackserver.FeedbackServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostFeedbackActivityTest {
	/**
	 * Holds real picture files for the upload test; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private FeedbackServer server;

	@Before
	public void startServer() throws Exception {
		server = FeedbackServer.start(0);
		System.setProperty("tako.service_api", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the property keeps later tests from reaching a stopped server.
		System.clearProperty("tako.service_api");
	}

	/** Opens the screen as the SDK does, through XGFeedBackFactory. */
	public static PostFeedbackActivity open() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The factory starts the screen from a plain activity; its intent is then built into the
		// real PostFeedbackActivity.
		new XGFeedBackFactory().showTakoFeedback(game, "app1", "ch1", "user1", "role1", "Hero");
		return Robolectric.buildActivity(PostFeedbackActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** Taps a grid cell (-1: the add cell) and returns the intent it started. */
	public static Intent tapCell(PostFeedbackActivity screen, int position) {
		GridView grid = (GridView) view(screen, "xg_grv_selectPics");
		// -1, or any negative position, means the last cell, which is the add cell.
		position = position < 0 ? grid.getAdapter().getCount() - 1 : position;
		// No view is passed; the listener gets only the position and an id equal to it.
		grid.performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Answers a started screen with these paths and lets the grid show them. */
	public static void answer(PostFeedbackActivity screen, Intent started, String... paths) throws Exception {
		// Returned picture paths go under the same extra key for the add cell's picker and for the
		// scrawl screen.
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("extra_feedback_image_paths", new ArrayList<>(Arrays.asList(paths))));
		GridView grid = (GridView) view(screen, "xg_grv_selectPics");
		// Waits until the grid has laid out a child for every adapter item.
		until(() -> grid.getChildCount() == grid.getAdapter().getCount());
	}

	public static ArrayList<String> pictures(PostFeedbackActivity screen) {
		return ((PostFeedbackViewAdapter) ((GridView) view(screen, "xg_grv_selectPics")).getAdapter()).getAllPictures();
	}

	public static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	public static void until(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times at 20 ms, about 5 s, idling the main looper each round; it returns
		// silently on timeout, so callers assert afterwards.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String string(Activity activity, String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	private static void send(PostFeedbackActivity screen, String note) {
		((EditText) view(screen, "xg_txt_feedback_note")).setText(note);
		view(screen, "my_actionbar_right_txt").performClick();
	}

	private String picture(String name) throws Exception {
		// Writes a real file whose bytes are its name and returns its path, so the pictures can be
		// uploaded.
		return Files.write(dir.newFile(name).toPath(), name.getBytes()).toString();
	}

	// A note with two pictures reaches the server, the pictures uploaded first.
	@Test
	public void sendsANoteWithTwoPictures() throws Exception {
		PostFeedbackActivity screen = open();
		answer(screen, tapCell(screen, -1), picture("a.png"), picture("b.png"));
		send(screen, "The map does not load");
		until(screen::isFinishing);

		assertTrue(screen.isFinishing());
		JSONObject stored = server.feedbacks().get(0);
		// One string compares the note and the five ids the factory was given.
		assertEquals("The map does not load app1 user1 ch1 role1 Hero", stored.getString("content") + " " + stored.getString("xgappid") + " "
				+ stored.getString("userid") + " " + stored.getString("channelid") + " " + stored.getString("roleid") + " " + stored.getString("rolename"));
		JSONArray urls = stored.getJSONArray("pictures");
		assertEquals(2, urls.length());
		// Two uploads took place, and both stored URLs point at the server's picture path.
		assertEquals(2, server.uploads());
		assertTrue(urls.getString(0).startsWith(server.url() + "/pictures/") && urls.getString(1).startsWith(server.url() + "/pictures/"));
	}

	// An empty note is refused; a send that fails keeps the screen and says so.
	@Test
	public void emptyNoteIsRefusedAndAFailureKeepsTheScreen() throws Exception {
		PostFeedbackActivity screen = open();
		// Whitespace alone counts as an empty note.
		send(screen, "  ");
		assertEquals(string(screen, "xg_message_post_feedback_empty_note"), ShadowToast.getTextOfLatestToast());
		// The server goes down before the second send so that the send fails.
		server.stop();
		send(screen, "lost");
		until(() -> string(screen, "xg_message_post_feedback_failed").equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(string(screen, "xg_message_post_feedback_failed"), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	// Back with unsent text asks, keeps the draft, the next opening restores it, sending removes it.
	@Test
	public void draftIsKeptRestoredAndRemovedOnceSent() throws Exception {
		PostFeedbackActivity screen = open();
		((EditText) view(screen, "xg_txt_feedback_note")).setText("half a note");
		screen.onBackPressed();
		// Back with text does not finish the screen; it shows a dialog first.
		assertFalse(screen.isFinishing());
		// The positive button closes the screen and keeps the draft.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		PostFeedbackActivity again = open();
		assertEquals("half a note", ((EditText) view(again, "xg_txt_feedback_note")).getText().toString());
		// Sends the restored draft unchanged.
		view(again, "my_actionbar_right_txt").performClick();
		until(again::isFinishing);
		assertEquals("half a note", server.feedbacks().get(0).getString("content"));
		// Once sent, the draft is removed from AppSetting.
		assertNull(new AppSetting(RuntimeEnvironment.getApplication()).getPostFeedbackContent());
	}

	// The scrawl guide comes with the first picture on the first run only.
	@Test
	public void scrawlGuideIsShownOnce() throws Exception {
		PostFeedbackActivity screen = open();
		View guide = view(screen, "xg_scrawl_guide_layout");
		// The scrawl tip shows only once a picture is in the grid.
		assertEquals(View.GONE, view(screen, "xg_scrawlTip").getVisibility());
		answer(screen, tapCell(screen, -1), picture("a.png"));
		assertEquals(View.VISIBLE, view(screen, "xg_scrawlTip").getVisibility());
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Tapping the guide hides it.
		view(screen, "xg_scrawl_guide").performClick();
		assertEquals(View.GONE, guide.getVisibility());

		PostFeedbackActivity again = open();
		answer(again, tapCell(again, -1), picture("b.png"));
		// The guide's shown state carries into the next screen, so the guide stays hidden there.
		assertEquals(View.GONE, view(again, "xg_scrawl_guide_layout").getVisibility());
	}

	// A cell hidden as the add cell at the maximum shows its picture again when the grid reuses it.
	@Test
	public void aReusedHiddenCellShowsItsPicture() throws Exception {
		PostFeedbackActivity screen = open();
		// Eight pictures fill the grid: cells 0 to 7 hold them, and cell 8 is the add cell, hidden
		// at the maximum.
		answer(screen, tapCell(screen, -1), "/p/1", "/p/2", "/p/3", "/p/4", "/p/5", "/p/6", "/p/7", "/p/8");
		GridView grid = (GridView) view(screen, "xg_grv_selectPics");
		int image = RUtil.getId(screen, "xg_post_feedback_image_item");
		View cell = grid.getAdapter().getView(8, null, grid);
		assertEquals(View.GONE, cell.findViewById(image).getVisibility());
		// Deleting the first picture leaves seven, so position 7 becomes the add cell.
		grid.getChildAt(0).findViewById(RUtil.getId(screen, "xg_post_feedback_image_deleter")).performClick();
		// Both the picture cell and the add cell below the maximum must show their image when
		// given the hidden cell to reuse.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, cell, grid).findViewById(image).getVisibility());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(7, cell, grid).findViewById(image).getVisibility());
	}

	// ScrawlImageActivityTest covers the drawing; here a picture cell opens the scrawl screen
	// on that picture, and its paths replace the grid's.
	@Test
	public void pictureCellOpensScrawlAndItsPathsReplaceTheGrid() throws Exception {
		PostFeedbackActivity screen = open();
		answer(screen, tapCell(screen, -1), "/p/a.png", "/p/b.png");
		// Tapping a picture cell opens the scrawl screen with all paths and the tapped position.
		Intent scrawl = tapCell(screen, 1);
		assertEquals(ScrawlImageActivity.class.getName(), scrawl.getComponent().getClassName());
		assertEquals(Arrays.asList("/p/a.png", "/p/b.png"), scrawl.getStringArrayListExtra("extra_feedback_image_paths"));
		assertEquals(1, scrawl.getIntExtra("extra_feedback_image_position", -1));
		// Answering with the scrawl intent replaces the grid's paths with the returned ones.
		answer(screen, scrawl, "/p/a.png", "/cache/scrawl1.png");
		assertEquals(Arrays.asList("/p/a.png", "/cache/scrawl1.png"), pictures(screen));
	}

	// The history button opens FeedbackActivity with the user's ids.
	@Test
	public void historyButtonOpensFeedbackActivity() {
		PostFeedbackActivity screen = open();
		// The intent the history button starts carries the ids from the factory call.
		view(screen, "history_button").performClick();
		Intent history = shadowOf(screen).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("app1 user1 ch1 role1 Hero", history.getStringExtra("xgappid") + " " + history.getStringExtra("userid") + " "
				+ history.getStringExtra("channelid") + " " + history.getStringExtra("roleid") + " " + history.getStringExtra("rolename"));
	}
}
