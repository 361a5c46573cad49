package com.velberia.xg.tako.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.velberia.xg.tako.XGFeedBackFactory;
import com.velberia.xg.tako.model.AppSetting;

import feedbackserver.FeedbackServer;

import java.io.File;
import java.io.FileOutputStream;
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
		System.clearProperty("tako.service_api");
	}

	/** Opens the screen as the SDK does, through XGFeedBackFactory. */
	public static PostFeedbackActivity open() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		new XGFeedBackFactory().showTakoFeedback(game, "app1", "ch1", "user1", "role1", "Hero");
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(PostFeedbackActivity.class, intent).setup().get();
	}

	/** Taps the grid's add cell and hands back the picker's answer with these paths. */
	public static void pick(PostFeedbackActivity screen, String... paths) {
		GridView grid = (GridView) view(screen, "xg_grv_selectPics");
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("extra_feedback_image_paths", new ArrayList<>(Arrays.asList(paths))));
		until(() -> grid.getChildCount() == grid.getAdapter().getCount());
	}

	public static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void send(PostFeedbackActivity screen, String note) {
		((EditText) view(screen, "xg_txt_feedback_note")).setText(note);
		view(screen, "my_actionbar_right_txt").performClick();
	}

	private String picture(String name) throws Exception {
		File file = dir.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	// J14: a note with two pictures reaches the server, the pictures uploaded first.
	@Test
	public void sendsANoteWithTwoPictures() throws Exception {
		PostFeedbackActivity screen = open();
		pick(screen, picture("a.png"), picture("b.png"));
		send(screen, "The map does not load");
		until(screen::isFinishing);

		assertTrue(screen.isFinishing());
		assertEquals(1, server.feedbacks().size());
		JSONObject stored = server.feedbacks().get(0);
		assertEquals("The map does not load", stored.getString("content"));
		assertEquals("app1 user1 ch1 role1 Hero", stored.getString("xgappid") + " " + stored.getString("userid") + " "
				+ stored.getString("channelid") + " " + stored.getString("roleid") + " " + stored.getString("rolename"));
		JSONArray pictures = stored.getJSONArray("pictures");
		assertEquals(2, pictures.length());
		assertEquals(2, server.uploads());
		assertTrue(pictures.getString(0).startsWith(server.url() + "/pictures/"));
		assertTrue(pictures.getString(1).startsWith(server.url() + "/pictures/"));
	}

	// An empty note is refused; a send that fails keeps the screen and says so.
	@Test
	public void emptyNoteIsRefusedAndAFailureKeepsTheScreen() throws Exception {
		PostFeedbackActivity screen = open();
		pick(screen, picture("a.png"));
		send(screen, "  ");
		assertEquals(screen.getString(screen.getResources().getIdentifier("xg_message_post_feedback_empty_note", "string", screen.getPackageName())),
				ShadowToast.getTextOfLatestToast());
		server.stop();
		send(screen, "lost");
		String failed = screen.getString(screen.getResources().getIdentifier("xg_message_post_feedback_failed", "string", screen.getPackageName()));
		until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(0, server.uploads());
	}

	// Back with unsent text asks, keeps the draft, the next opening restores it, sending removes it.
	@Test
	public void draftIsKeptRestoredAndRemovedOnceSent() throws Exception {
		PostFeedbackActivity screen = open();
		((EditText) view(screen, "xg_txt_feedback_note")).setText("half a note");
		screen.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(screen.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		PostFeedbackActivity again = open();
		assertEquals("half a note", ((EditText) view(again, "xg_txt_feedback_note")).getText().toString());
		view(again, "my_actionbar_right_txt").performClick();
		until(again::isFinishing);
		assertEquals("half a note", server.feedbacks().get(0).getString("content"));
		assertNull(new AppSetting(RuntimeEnvironment.getApplication()).getPostFeedbackContent());
	}

	// The scrawl guide comes with the first picture on the first run only.
	@Test
	public void scrawlGuideIsShownOnce() throws Exception {
		PostFeedbackActivity screen = open();
		View guide = view(screen, "xg_scrawl_guide_layout");
		assertEquals(View.GONE, view(screen, "xg_scrawlTip").getVisibility());
		pick(screen, picture("a.png"));
		assertEquals(View.VISIBLE, view(screen, "xg_scrawlTip").getVisibility());
		assertEquals(View.VISIBLE, guide.getVisibility());
		view(screen, "xg_scrawl_guide").performClick();
		assertEquals(View.GONE, guide.getVisibility());

		PostFeedbackActivity again = open();
		pick(again, picture("b.png"));
		assertEquals(View.GONE, view(again, "xg_scrawl_guide_layout").getVisibility());
	}
}
