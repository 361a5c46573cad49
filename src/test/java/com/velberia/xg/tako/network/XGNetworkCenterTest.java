/*
 * Runs BaseTaskPool requests against a local FeedbackServer with reduced device access: once with
 * the phone-state and Wi-Fi permissions denied, once with no WifiManager at all. The tasks'
 * callbacks land on the Result fields, which the test thread polls with until.
 */
package com.velberia.xg.tako.network;

import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.velberia.xg.tako.base.BaseTask;
import com.velberia.xg.tako.base.BaseTaskPool;

import feedbackserver.FeedbackServer;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGNetworkCenterTest {

	/**
	 * Records each BaseTask callback; the fields are volatile because the pool calls back on
	 * another thread while the test thread reads them.
	 */
	static class Result extends BaseTask {
		volatile String answer;
		volatile boolean failed, stopped;

		@Override
		public void onComplete(String httpResult) {
			answer = httpResult;
		}

		@Override
		public void onError(String error) {
			failed = true;
		}

		@Override
		public void onStop() {
			stopped = true;
		}
	}

	@Test
	public void requestGoesOutWithoutThePhoneAndWifiPermissions() throws Exception {
		// Without them the Client-Info header takes fallbacks instead of shutting the task pool down.
		Context app = RuntimeEnvironment.getApplication();
		// Both denials go through the Robolectric shadows of the system services the request
		// header reads.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setAccessWifiStatePermission(false);
		FeedbackServer server = FeedbackServer.start(0);
		try {
			Result page = new Result();
			new BaseTaskPool(app).addTask(20, server.url() + "/api/feedback/mine", new HashMap<String, Object>(), page, 0);
			// until gives up silently after about 5 s; the assertion below is what fails.
			until(() -> page.answer != null);
			// The server's reply to a request without a user id shows that the request left the
			// device.
			assertEquals("missing userid", new JSONObject(page.answer).getString("message"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutWifiTheTaskHearsOfTheFailureAndThePoolGoesOn() throws Exception {
		// A device without Wi-Fi has no WifiManager to read the Client-Info mac from.
		Context noWifi = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Object getSystemService(String name) {
				// Returns null for the Wi-Fi service only; every other service comes from the
				// application.
				return Context.WIFI_SERVICE.equals(name) ? null : super.getSystemService(name);
			}
		};
		FeedbackServer server = FeedbackServer.start(0);
		try {
			BaseTaskPool pool = new BaseTaskPool(noWifi);
			Result failed = new Result();
			pool.addTask(20, server.url() + "/api/feedback/mine", new HashMap<String, Object>(), failed, 0);
			until(() -> failed.stopped);
			// The failure is reported through onError, and the task still gets onStop.
			assertTrue(failed.failed && failed.stopped);
			Result next = new Result();
			// A second task on the same pool, using the overload that takes no parameter map, must
			// still get an answer.
			pool.addTask(21, server.url() + "/api/feedback/mine", next, 0);
			until(() -> next.stopped);
			assertNotNull(next.answer);
		} finally {
			server.stop();
		}
	}
}
