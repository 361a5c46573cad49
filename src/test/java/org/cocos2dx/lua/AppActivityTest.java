/*
 * Runs the game activity under Robolectric and checks what it starts and leaves behind: the update
 * reminder sent into Lua, launch settings and the background service, JSON posts over HTTP, the
 * energy alarm and its notification, the notice web page and analytics sessions. Several tests
 * close the activity and build a new one in the same process, then check behaviour again. The
 * helpers read the shadow log, count the reminder calls that reached Lua and switch the active
 * network between Wi-Fi and none.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenredor.dl.mobile.xxl.mi.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nativeutils.Common;
import nativeutils.HTTPUtil;
import nativeutils.MessageHandler;
import nativeutils.NativeUtil;
import nativeutils.PersonalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import update.UpdateUtil;

/**
 * The game from AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static String log(String tag) {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) s.append(item.msg).append('\n');
		return s.toString();
	}

	static int reminders() {
		// Counts the global showUpdateDialog calls made on GL. Limit -1 keeps trailing empty
		// pieces, so a log that ends with one such call splits into two pieces and gives 1.
		return log("LuaBridge").split("global showUpdateDialog\\(\"\"\\) on GL", -1).length - 1;
	}

	private void wifi(boolean on) {
		// Sets either a connected Wi-Fi network or no active network at all; the update agent's
		// Wi-Fi check reads only this active network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
	}

	@Test
	public void updateReminderReachesLuaOnWifiUntilStoppedAndAgainOnceTheGameIsReopened() throws Exception {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		try {
			// A store version of 2 is above the installed version code 1, so each check on Wi-Fi
			// finds an update.
			System.setProperty("market.version_code", "2");
			wifi(true);
			UpdateUtil.checkUpdate();
			// One check yields two reminders, so the reminder repeats until it is stopped.
			until(() -> reminders() >= 2);
			assertEquals(2, reminders());

			// closed and opened again in the same process, as the energy notification does
			game.pause().stop().destroy();
			Robolectric.buildActivity(AppActivity.class).setup();
			UpdateUtil.checkUpdate();
			until(() -> reminders() >= 3);
			assertEquals(3, reminders());

			// Once the timer stops, arrage must lead to the update agent's arrange step for the
			// version the last check found.
			UpdateUtil.stopTimer();
			UpdateUtil.arrage();
			assertTrue(log("XiaomiUpdateAgent").endsWith("arrange: store downloads and installs version 2\n"));
			// off Wi-Fi the check does not ask the store, so no reminder starts
			wifi(false);
			UpdateUtil.checkUpdate();
			// The wait gives a fourth reminder time to appear; the count must still be 3.
			until(() -> reminders() > 3);
			assertEquals(3, reminders());
		} finally {
			// Cleared so later tests see a store with no newer version.
			System.clearProperty("market.version_code");
		}
	}

	@Test
	public void launchReadsMetaDataStartsTheServiceAndDestroyStopsMessages() {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		// These expect the manifest's meta-data values, read at launch.
		assertEquals("demoappid", Common.SYVERIO_APP_ID);
		assertEquals("demoappkey", Common.SYVERIO_APP_KEY);
		assertEquals("demo_channel", Common.CHANNEL_ID);
		assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(AppActivity.isRunAppActivity);
		game.pause();
		assertFalse(AppActivity.isRunAppActivity);

		game.stop().destroy();
		// After destroy the handler no longer shows the exit toast, so no toast is recorded.
		Message msg = new Message();
		msg.what = MessageHandler.MAKE_TOAST_EXIT;
		MessageHandler.sendMsg(msg);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void postSendsTheJsonWhileTheClientLives() throws Exception {
		// The server's handler runs on its own thread, so the list must accept adds while the test
		// reads it.
		List<String> got = new CopyOnWriteArrayList<>();
		// Port 0 picks a free port; the handler records each request's Content-Type and body and
		// answers with code 0.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			got.add(ex.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stat";
		try {
			ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
			assertTrue(HTTPUtil.post(url, "{\"uid\":\"u1002\",\"name\":\"小明\"}"));
			assertTrue(HTTPUtil.post(url, "{\"level\":4}"));
			// The server sees each JSON body under text/x-json, with non-ASCII text intact in
			// UTF-8.
			assertEquals(List.of("text/x-json {\"uid\":\"u1002\",\"name\":\"小明\"}", "text/x-json {\"level\":4}"), got);

			game.pause().stop().destroy();
			// Once the activity is destroyed, post fails without sending. With a new activity but
			// the server stopped, it fails too, and the server still holds only the first two
			// bodies.
			assertFalse(HTTPUtil.post(url, "{\"level\":5}"));
			Robolectric.buildActivity(AppActivity.class).setup();
			server.stop(0);
			assertFalse(HTTPUtil.post(url, "{\"level\":6}"));
			assertEquals(2, got.size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void energyAlarmWhileAwayPostsTheNotificationThatOpensTheGame() throws Exception {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertNull(alarms.peekNextScheduledAlarm());

		game.pause();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm must fall ENERY_ALARM_DELAY after the pause; 5000 ms of slack covers the time
		// between the pause and reading the clock.
		assertEquals(System.currentTimeMillis() + PersonalData.ENERY_ALARM_DELAY, alarm.getTriggerAtMs(), 5000);
		// Firing the alarm and idling the main looper posts notification 521, whose tap intent
		// starts AppActivity.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(nm).getNotification(521);
		assertEquals("体力已回满", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已经回满了，快回来继续消除吧！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		n.contentIntent.send();
		assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Back in front, the alarm is cancelled, and firing the old operation posts nothing.
		game.resume();
		assertNull(alarms.peekNextScheduledAlarm());
		nm.cancelAll();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());

		// closed, the game keeps its alarm; the service's next start (the game's) cancels it and the notice
		game.pause().stop().destroy();
		assertNotNull(alarms.peekNextScheduledAlarm());
		// The same PendingIntent, captured while paused, still fires after destroy and posts one
		// notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm).size());
		service.startCommand(0, 2);
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp")
	public void noticePageIsScaledKeepsItsOwnLinksAndCloses() {
		Robolectric.buildActivity(AppActivity.class).setup();
		String page = "http://127.0.0.1/notice.html";
		NativeUtil.showNoticeView(page);
		Intent open = shadowOf(app).getNextStartedActivity();
		// The notice page opens as its own activity, built here from the intent that
		// showNoticeView started.
		WebNoticeActivity notice = Robolectric.buildActivity(WebNoticeActivity.class, open).setup().get();
		assertEquals(1.6875f, notice.findViewById(R.id.notice_webview_parent).getScaleX(), 1e-4f);
		WebView web = notice.findViewById(R.id.notice_webView);
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals(page, shadowWeb.getLastLoadedUrl());

		WebViewClient client = shadowWeb.getWebViewClient();
		// Both links return true, so the web view never follows a link itself. The page's own URL
		// stays loaded and starts nothing; any other URL opens in an ACTION_VIEW outside the app.
		assertTrue(client.shouldOverrideUrlLoading(web, page));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(page, shadowWeb.getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/event.html"));
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://127.0.0.1/event.html", out.getDataString());

		notice.findViewById(R.id.notice_btn_close).performClick();
		assertTrue(notice.isFinishing());
	}

	@Test
	public void analyticsSessionsCarryTheAppIdAndChannel() {
		// Setup resumes and the extra pause ends the session, giving exactly the init, resume and
		// pause lines in that order, each with the app id and channel given at init.
		Robolectric.buildActivity(AppActivity.class).setup().pause();
		assertEquals("init app YOUR_TALKINGDATA_APP_ID channel demo_channel\n"
				+ "onResume AppActivity app YOUR_TALKINGDATA_APP_ID channel demo_channel\n"
				+ "onPause AppActivity app YOUR_TALKINGDATA_APP_ID channel demo_channel\n", log("TalkingDataGA"));
	}
}
