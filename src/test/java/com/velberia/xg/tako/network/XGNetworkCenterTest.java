package com.velberia.xg.tako.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velberia.xg.tako.base.BaseTask;
import com.velberia.xg.tako.base.BaseTaskPool;
import com.velberia.xg.tako.model.FeedbackComment;
import com.velberia.xg.tako.model.HistoryFeedback;
import com.velberia.xg.tako.model.HistoryFeedbackResponse;
import com.velberia.xg.tako.utils.HMACSHA1Util;
import com.velberia.xg.tako.widget.JSONHelper;

import feedbackserver.FeedbackServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGNetworkCenterTest {
	private FeedbackServer server;

	static class Result extends BaseTask {
		volatile String answer, error;
		volatile boolean stopped;

		@Override
		public void onComplete(String httpResult) {
			answer = httpResult;
		}

		@Override
		public void onError(String e) {
			error = e;
		}

		@Override
		public void onStop() {
			stopped = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = FeedbackServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Result await(Result r) throws InterruptedException {
		for (int i = 0; i < 250 && !r.stopped; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return r;
	}

	/** The fields, with their sign made as FeedbackActivity and PostCommentActivity make it. */
	private static HashMap<String, Object> signed(Object... kv) throws Exception {
		HashMap<String, Object> args = new HashMap<String, Object>();
		JSONObject json = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			args.put((String) kv[i], kv[i + 1]);
			json.put((String) kv[i], kv[i + 1]);
		}
		byte[] sign = HMACSHA1Util.HmacSHA1Encrypt(HMACSHA1Util.jsonToStringSign(json), "YOUR_HMAC_KEY");
		args.put("sign", HMACSHA1Util.bytesToHexString(sign).toString());
		return args;
	}

	@Test
	public void signedFormPostsGetAnswersThatMapOntoModels() throws Exception {
		// Without the phone and Wi-Fi permissions the Client-Info header takes fallbacks instead of
		// shutting the task pool down.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setAccessWifiStatePermission(false);
		server.addFeedback("app", "u1", "Role", "old", server.url() + "/pictures/a.jpg");
		server.addFeedback("app", "u2", "Other", "not mine");
		String id = server.addFeedback("app", "u1", "Role", "new", "http://127.0.0.1/1.jpg", "http://127.0.0.1/2.jpg").optString("id");

		Result comment = new Result();
		XGNetworkCenter.getInstance().doTaskAsync(20, server.url() + "/api/comments/add", signed("userid", "u1", "feedbackid", id,
				"rolename", "Role", "roleid", "r1", "ts", "20240101120000", "comment", "好的 & thanks"), comment, 0);
		assertEquals(0, new JSONObject(await(comment).answer).getInt("code"));

		Result page = new Result();
		XGNetworkCenter.getInstance().doTaskAsync(20, server.url() + "/api/feedback/mine", signed("userid", "u1", "xgappid", "app",
				"count", 10, "cursor", 0, "channelid", "c", "ts", "20240101120000"), page, 0);
		HistoryFeedbackResponse response = JSONHelper.parseObject(await(page).answer, HistoryFeedbackResponse.class);
		assertEquals(0, response.getCode());
		assertEquals(2, response.getData().getAllrows());
		assertEquals(2, response.getData().getNextcursor());
		HistoryFeedback newest = response.getData().getFeedbacks().get(0);
		assertEquals("new", newest.getContent());
		assertEquals(Arrays.asList("http://127.0.0.1/1.jpg", "http://127.0.0.1/2.jpg"), newest.getPictures());
		FeedbackComment c = newest.getComments().get(0);
		assertEquals("Role", c.getRolename());
		assertEquals("好的 & thanks", c.getComment());
		assertEquals("old", response.getData().getFeedbacks().get(1).getContent());
	}

	@Test
	public void fileUploadReachesServer() throws Exception {
		File file = File.createTempFile("pic", ".jpg");
		Files.write(file.toPath(), "picture bytes".getBytes("UTF-8"));
		Result upload = new Result();
		new BaseTaskPool(RuntimeEnvironment.getApplication()).addTast(1, server.url() + "/api/pictures/upload", null, upload, 0, null, file.getPath());
		String url = new JSONObject(await(upload).answer).getJSONObject("data").getString("url");
		assertEquals(1, server.uploads());
		assertEquals("picture bytes", new XGClient(url).get());
	}

	@Test
	public void refusedConnectionReachesOnError() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		Result r = new Result();
		XGNetworkCenter.getInstance().doTaskAsync(20, "http://127.0.0.1:" + port + "/api/feedback/mine", new HashMap<String, Object>(), r, 0);
		await(r);
		assertNull(r.answer);
		assertNotNull(r.error);
	}
}
