// Stand-in for the feedback plug-in's server: a small in-memory replacement on 127.0.0.1 (JDK HttpServer)
// for the requests the client makes (history pages, comments, picture upload and serving, posting feedback).
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackServer {
	/** The key the client signs with (FeedbackActivity, PostCommentActivity). */
	static final String KEY = "YOUR_HMAC_KEY";

	private final HttpServer server;
	private final List<JSONObject> feedbacks = new ArrayList<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private int uploads;

	private FeedbackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on port (0: any free port). */
	public static FeedbackServer start(int port) throws IOException {
		return new FeedbackServer(port);
	}

	public static void main(String[] args) throws IOException {
		FeedbackServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("feedback server on " + s.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized JSONObject addFeedback(String xgappid, String userid, String rolename, String content, String... pictureUrls) {
		return store(xgappid, userid, "", "", rolename, content, pictureUrls);
	}

	private JSONObject store(String xgappid, String userid, String channelid, String roleid, String rolename, String content, String[] pics) {
		JSONObject f = obj("id", String.valueOf(feedbacks.size() + 1), "xgappid", xgappid, "userid", userid, "channelid", channelid,
				"roleid", roleid, "rolename", rolename, "content", content,
				"pictures", new JSONArray(Arrays.asList(pics)), "comments", new JSONArray());
		feedbacks.add(f);
		return f;
	}

	public synchronized String addPicture(byte[] data) {
		String name = "p" + (pictures.size() + 1) + ".jpg";
		pictures.put(name, data);
		return url() + "/pictures/" + name;
	}

	public synchronized List<JSONObject> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public synchronized int uploads() {
		return uploads;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (path.startsWith("/pictures/")) {
				byte[] data = pictures.get(path.substring(10));
				send(ex, data == null ? 404 : 200, data == null ? "not found".getBytes() : data);
			} else if (path.equals("/api/pictures/upload")) {
				uploads++;
				answer(ex, obj("url", addPicture(body)));
			} else if (path.equals("/api/feedback/mine")) {
				Map<String, String> f = form(body, "userid", "xgappid", "count", "cursor");
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject fb : feedbacks) {
					if (fb.optString("userid").equals(f.get("userid")) && fb.optString("xgappid").equals(f.get("xgappid"))) {
						mine.add(0, fb);
					}
				}
				int cursor = Integer.parseInt(f.get("cursor"));
				int end = Math.min(mine.size(), cursor + Integer.parseInt(f.get("count")));
				JSONArray page = new JSONArray(cursor < end ? mine.subList(cursor, end) : List.of());
				answer(ex, obj("allrows", mine.size(), "nextcursor", cursor + page.length(), "feedbacks", page));
			} else if (path.equals("/api/comments/add")) {
				Map<String, String> f = form(body, "userid", "feedbackid", "comment");
				JSONObject fb = feedbacks.stream().filter(x -> x.optString("id").equals(f.get("feedbackid"))).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("unknown feedback " + f.get("feedbackid")));
				JSONObject c = obj("rolename", f.getOrDefault("rolename", ""), "nickname", "", "comment", f.get("comment"),
						"userid", f.get("userid"), "roleid", f.getOrDefault("roleid", ""));
				fb.optJSONArray("comments").put(c);
				answer(ex, c);
			} else if (path.equals("/api/feedback/add")) {
				Map<String, String> f = form(body, "xgappid", "userid", "content");
				String pics = f.getOrDefault("pictures", "");
				answer(ex, store(f.get("xgappid"), f.get("userid"), f.getOrDefault("channelid", ""), f.getOrDefault("roleid", ""),
						f.getOrDefault("rolename", ""), f.get("content"), pics.isEmpty() ? new String[0] : pics.split(",")));
			} else {
				send(ex, 404, "not found".getBytes());
			}
		} catch (IllegalArgumentException e) {
			json(ex, obj("code", 1, "message", e.getMessage()));
		}
	}

	/** The form's fields; refuses a missing required field or a sign other than the HmacSHA1 of the other fields. */
	private static Map<String, String> form(byte[] body, String... required) {
		TreeMap<String, String> f = new TreeMap<>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		for (String r : required) {
			if (!f.containsKey(r)) {
				throw new IllegalArgumentException("missing " + r);
			}
		}
		String sign = f.remove("sign");
		StringBuilder data = new StringBuilder();
		f.forEach((k, v) -> data.append(data.length() > 0 ? "&" : "").append(k).append('=').append(v));
		if (!sign(data.toString()).equals(sign)) {
			throw new IllegalArgumentException("wrong sign");
		}
		return f;
	}

	static String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject obj(Object... kv) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
			return o;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange ex, Object data) throws IOException {
		json(ex, obj("code", 0, "data", data));
	}

	private static void json(HttpExchange ex, JSONObject o) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
