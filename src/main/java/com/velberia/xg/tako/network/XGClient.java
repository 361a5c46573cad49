package com.velberia.xg.tako.network;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to one URL; each method returns the response body as text and throws when the
 * request cannot be made.
 */
public class XGClient {
	private String url;
	private HttpHost proxy;

	public XGClient(String url) {
		this.url = url;
	}

	/**
	 * Sends the request through the system's proxy (the WAP gateway), if one is set.
	 */
	public void useWap() {
		String host = android.net.Proxy.getDefaultHost();
		if (host != null) {
			proxy = new HttpHost(host, android.net.Proxy.getDefaultPort());
		}
	}

	public String get() throws IOException {
		return execute(new HttpGet(url));
	}

	/**
	 * A form post (UTF-8) of args; a null value is left out, as JSONObject.put leaves it out of the
	 * sign. headers may be null.
	 */
	public String post(HashMap<String, Object> args, Map<String, String> headers) throws IOException {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> arg : args.entrySet()) {
			if (arg.getValue() != null) {
				pairs.add(new BasicNameValuePair(arg.getKey(), String.valueOf(arg.getValue())));
			}
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				post.addHeader(header.getKey(), header.getValue());
			}
		}
		return execute(post);
	}

	/**
	 * Uploads the file as the raw request body.
	 */
	public String post(String filePath) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new FileEntity(new File(filePath), ContentType.APPLICATION_OCTET_STREAM));
		return execute(post);
	}

	private String execute(HttpRequestBase request) throws IOException {
		request.setConfig(RequestConfig.custom().setProxy(proxy).build());
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.close();
		}
	}
}
