package com.velberia.xg.tako.network;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to one URL; each method returns the response body as text and throws when the
 * request cannot be made or the server answers with an error status.
 */
public class XGClient {
	private String url;
	private Proxy proxy;

	public XGClient(String url) {
		this.url = url;
	}

	/**
	 * Sends the request through the system's proxy (the WAP gateway), if one is set.
	 */
	public void useWap() {
		String host = android.net.Proxy.getDefaultHost();
		if (host != null) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, android.net.Proxy.getDefaultPort()));
		}
	}

	public String get() throws IOException {
		return read(open());
	}

	/**
	 * A form post (UTF-8) of args; a null value is left out, as JSONObject.put leaves it out of the
	 * sign. headers may be null.
	 */
	public String post(HashMap<String, Object> args, Map<String, String> headers) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> arg : args.entrySet()) {
			if (arg.getValue() != null) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(arg.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(arg.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection conn = open();
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * Uploads the file as the raw request body.
	 */
	public String post(String filePath) throws IOException {
		HttpURLConnection conn = open();
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setDoOutput(true);
		InputStream in = new FileInputStream(filePath);
		OutputStream out = conn.getOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
		return read(conn);
	}

	private HttpURLConnection open() throws IOException {
		URL u = new URL(url);
		return (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
	}

	private static String read(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			copy(in, body);
		} finally {
			in.close();
			conn.disconnect();
		}
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}
}
