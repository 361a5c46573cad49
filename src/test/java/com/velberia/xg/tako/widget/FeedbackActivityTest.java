/*
 * Runs FeedbackActivity, the feedback history screen, against a local FeedbackServer whose address
 * goes in the tako.service_api system property before each test. The tests cover paging ten rows
 * at a time, the load-more footer, the pull-to-refresh header and the loading dialog. They also
 * cover posting a comment through PostCommentActivity and showing it in its row. Finally they
 * cover ImagePagerActivity opening at the tapped picture, swiping, and closing on a tap. Rows are
 * built through the list adapter, views are found by resource name through RUtil, and asynchronous
 * work is waited for with PostFeedbackActivityTest.until.
 */
package com.velberia.xg.tako.widget;

import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.xg.tako.utils.RUtil;

import feedbackserver.FeedbackServer;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	private FeedbackServer server;

	@Before
	public void setUp() throws Exception {
		server = FeedbackServer.start(0);
		// Set before any activity opens, so every screen in the test talks to this server.
		System.setProperty("tako.service_api", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** FeedbackActivity as PostFeedbackActivity's history button opens it. */
	private FeedbackActivity open(String userid) {
		// These are the extras the history screen reads: app id, user id, channel, role id and
		// role name.
		Intent intent = new Intent().putExtra("xgappid", "app1").putExtra("userid", userid).putExtra("channelid", "ch1")
				.putExtra("roleid", "r9").putExtra("rolename", "Paladin");
		return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
	}

	private static int id(String name) {
		return RUtil.getId(RuntimeEnvironment.getApplication(), name);
	}

	private static int rows(ListView list) {
		// Counts feedback rows only, leaving out the pull header and the load-more footer that the
		// list adds.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last item.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	private static String footerHint(ListView list) {
		return ((TextView) footer(list).findViewById(id("xlistview_footer_hint_textview"))).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Positions are offset by the header count, so row 0 is the first feedback.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	@Test
	public void pagesTenAtATimeThenNoMoreData() throws Exception {
		// Twelve notes go to u1 and one to another user. The first page holds 10, the second holds
		// the last 2, and a third load finds nothing.
		for (int i = 1; i <= 12; i++) {
			server.addFeedback("app1", "u1", "Knight", "note " + i);
		}
		server.addFeedback("app1", "other", "Mage", "not mine");
		FeedbackActivity activity = open("u1");
		ListView list = activity.findViewById(id("list_feedback"));
		until(() -> rows(list) == 10);
		assertEquals(10, rows(list));
		assertEquals(0, headerHeight(list));
		// The loading dialog is gone once the first page is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View first = row(list, 0);
		// Newest first: the last note added heads the list.
		assertEquals("note 12", ((TextView) first.findViewById(id("fb_content"))).getText().toString());
		assertEquals("Knight", ((TextView) first.findViewById(id("fb_sender"))).getText().toString());

		// Tapping the footer loads the next page.
		footer(list).findViewById(id("xlistview_footer_content")).performClick();
		until(() -> rows(list) == 12);
		assertEquals(12, rows(list));
		assertEquals("note 1", ((TextView) row(list, 11).findViewById(id("fb_content"))).getText().toString());
		assertEquals("查看更多", footerHint(list));

		footer(list).findViewById(id("xlistview_footer_content")).performClick();
		until(() -> footerHint(list).equals("没有更多了"));
		assertEquals("没有更多了", footerHint(list));
		assertEquals(12, rows(list));

		// Pulling the header down past its height refreshes: the first page again, more to load.
		long t = SystemClock.uptimeMillis();
		// Touches down near the top, then drags 400 px down in two moves while the list sits at
		// its first row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 420, 0));
		// Read mid-pull, before ACTION_UP: the expected 222 px is the stretched header.
		assertEquals(100 + 122, headerHeight(list));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 420, 0));
		// The refresh reloads only the first page, resets the footer hint and collapses the
		// header.
		until(() -> rows(list) == 10);
		assertEquals(10, rows(list));
		assertEquals("查看更多", footerHint(list));
		assertEquals(0, headerHeight(list));
	}

	/** The pull header's height as the list lays it out. */
	private static int headerHeight(ListView list) {
		// An exact 480x800 measure and layout pass makes the children's heights current; child 0
		// is the pull header while the list sits at its top.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(0).getHeight();
	}

	@Test
	public void userWithNoneGetsNoMoreDataAndTheDialogGoes() throws Exception {
		// A user with no feedback ends with the no-more footer and zero rows.
		FeedbackActivity activity = open("nobody");
		ListView list = activity.findViewById(id("list_feedback"));
		until(() -> !ShadowDialog.getLatestDialog().isShowing() && footerHint(list).equals("没有更多了"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("没有更多了", footerHint(list));
		assertEquals(0, rows(list));

		// With the server gone the dialog goes too.
		server.stop();
		// A fresh screen whose request fails must still dismiss its dialog.
		open("nobody");
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void commentFromARowReachesTheServerAndShowsInTheRow() throws Exception {
		server.addFeedback("app1", "u1", "Knight", "first");
		server.addFeedback("app1", "u1", "Knight", "second");
		FeedbackActivity activity = open("u1");
		ListView list = activity.findViewById(id("list_feedback"));
		until(() -> rows(list) == 2);
		// Row 1 is the older note, "first", which is the server's first stored feedback read
		// below.
		row(list, 1).findViewById(id("more_action_comment")).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		// The comment screen is started for a result with request code 20.
		assertEquals(20, sent.requestCode);
		assertEquals(PostCommentActivity.class.getName(), sent.intent.getComponent().getClassName());

		PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, sent.intent).setup().get();
		TextView content = post.findViewById(id("comment_content"));
		View send = post.findViewById(id("my_actionbar_right_txt"));
		assertFalse(send.isEnabled());
		// 251 characters keep send disabled and 250 enable it, so 250 is the longest comment; an
		// empty field disables it again.
		content.setText(new String(new char[251]).replace('\0', 'x'));
		assertFalse(send.isEnabled());
		content.setText(new String(new char[250]).replace('\0', 'x'));
		assertTrue(send.isEnabled());
		content.setText("");
		assertFalse(send.isEnabled());
		content.setText("thanks");
		send.performClick();
		// The screen finishes on send; the until below waits for the server to store the comment.
		assertTrue(post.isFinishing());

		until(() -> server.feedbacks().get(0).optJSONArray("comments").length() == 1);
		JSONObject stored = server.feedbacks().get(0).getJSONArray("comments").getJSONObject(0);
		assertEquals("thanks", stored.getString("comment"));
		// The comment carries the role name, role id and user id from the screen's intent extras,
		// not from the row's sender.
		assertEquals("Paladin", stored.getString("rolename"));
		assertEquals("u1", stored.getString("userid"));
		assertEquals("r9", stored.getString("roleid"));

		// Delivers the comment screen's result; only the commented row shows the new comment,
		// prefixed with the role name.
		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		ViewGroup comments = row(list, 1).findViewById(id("fb_expand_comment_list"));
		assertEquals(1, comments.getChildCount());
		assertEquals("Paladin: thanks", ((TextView) comments.getChildAt(0).findViewById(id("fb_comment"))).getText().toString());
		assertEquals(0, ((ViewGroup) row(list, 0).findViewById(id("fb_expand_comment_list"))).getChildCount());
	}

	@Test
	public void picturePagerOpensAtTheTappedPicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 PNG serves as both stored pictures.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String one = server.addPicture(png.toByteArray());
		String two = server.addPicture(png.toByteArray());
		// The third picture URL names nothing the server holds, so its load fails.
		server.addFeedback("app1", "u1", "Knight", "with pictures", one, two, server.url() + "/pictures/missing.png");
		FeedbackActivity activity = open("u1");
		ListView list = activity.findViewById(id("list_feedback"));
		until(() -> rows(list) == 1);
		GridView grid = row(list, 0).findViewById(id("fb_snapshots"));
		assertEquals(3, grid.getAdapter().getCount());
		// Taps the second snapshot cell.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), sent.getComponent().getClassName());

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, sent).setup().get();
		TextView indicator = pager.findViewById(id("image_pager_indicator"));
		// The indicator counts from 1, so the tapped second picture shows as 2/3.
		assertEquals("2/3", indicator.getText().toString());
		ViewPager viewPager = pager.findViewById(id("image_pager"));
		PhotoView second = page(viewPager, 1);
		// Waits for the second page's bitmap and for the toast from the failed third picture.
		until(() -> second.getDrawable() instanceof BitmapDrawable && ShadowToast.getTextOfLatestToast() != null);
		assertTrue(second.getDrawable() instanceof BitmapDrawable);
		assertEquals("下载错误", ShadowToast.getTextOfLatestToast());

		long s = SystemClock.uptimeMillis();
		int w = viewPager.getWidth(), h = viewPager.getHeight() / 2;
		// A right-to-left swipe from 90% to 10% of the width, in 10% steps, turns to the next
		// page.
		viewPager.dispatchTouchEvent(MotionEvent.obtain(s, s, MotionEvent.ACTION_DOWN, w * 0.9f, h, 0));
		for (int i = 1; i <= 8; i++) {
			viewPager.dispatchTouchEvent(MotionEvent.obtain(s, s + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), h, 0));
		}
		viewPager.dispatchTouchEvent(MotionEvent.obtain(s, s + 90, MotionEvent.ACTION_UP, w * 0.1f, h, 0));
		assertEquals("3/3", indicator.getText().toString());
		PhotoView third = page(viewPager, 2);
		float x = third.getWidth() / 2f, y = third.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A single tap at the centre of the third photo.
		third.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		third.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the main looper by 500 ms so that tap handling posted with a delay runs before
		// the finish check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(pager.isFinishing());
	}

	// Leaving the pager before a slow picture fails to load takes no toast and no crash.
	@Test
	public void leavingThePagerBeforeALoadFailsIsQuiet() throws Exception {
		View loading;
		// A socket that never accepts or answers keeps the picture loading; leaving the try closes
		// it, so the load fails after the pager is destroyed.
		try (ServerSocket slow = new ServerSocket(0)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
					.putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("http://localhost:" + slow.getLocalPort() + "/a.png")));
			ActivityController<ImagePagerActivity> pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup();
			// The page's loading view is taken while the load is still pending.
			loading = page((ViewPager) pager.get().findViewById(id("image_pager")), 0).getRootView().findViewById(id("loading"));
			// Tears the pager down before the load can fail.
			pager.pause().stop().destroy();
		}
		// The late failure still hides the loading view, which is checked once it happens.
		until(() -> loading.getVisibility() == View.GONE);
		assertEquals(View.GONE, loading.getVisibility());
	}

	private static PhotoView page(ViewPager viewPager, int position) {
		// instantiateItem gives the fragment for that position; its view must exist before the
		// photo view is looked up.
		ImagePagerFragment f = (ImagePagerFragment) ((FragmentStatePagerAdapter) viewPager.getAdapter()).instantiateItem(viewPager, position);
		assertNotNull(f.getView());
		return (PhotoView) f.getView().findViewById(id("image"));
	}
}
