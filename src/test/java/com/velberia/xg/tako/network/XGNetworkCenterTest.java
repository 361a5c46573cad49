package com.velberia.xg.tako.network;

import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

	static class Result extends BaseTask {
		volatile String answer;

		@Override
		public void onComplete(String httpResult) {
			answer = httpResult;
		}
	}

	@Test
	public void requestGoesOutWithoutThePhoneAndWifiPermissions() throws Exception {
		// Without them the Client-Info header takes fallbacks instead of shutting the task pool down.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setAccessWifiStatePermission(false);
		FeedbackServer server = FeedbackServer.start(0);
		try {
			Result page = new Result();
			new BaseTaskPool(app).addTask(20, server.url() + "/api/feedback/mine", new HashMap<String, Object>(), page, 0);
			until(() -> page.answer != null);
			assertEquals("missing userid", new JSONObject(page.answer).getString("message"));
		} finally {
			server.stop();
		}
	}
}
