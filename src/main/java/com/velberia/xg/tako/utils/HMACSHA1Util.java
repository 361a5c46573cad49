package com.velberia.xg.tako.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Request signing: the request's fields as one string, its HmacSHA1 under the key, in hex.
 */
public class HMACSHA1Util {

	/**
	 * The fields as key=value, keys in ascending order, joined by "&"; e.g. "count=10&ts=1&userid=u".
	 */
	public static String jsonToStringSign(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			keys.add(it.next());
		}
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(json.opt(key));
		}
		return sb.toString();
	}

	public static byte[] HmacSHA1Encrypt(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return mac.doFinal(data.getBytes("UTF-8"));
	}

	/**
	 * Lowercase hex, two digits a byte.
	 */
	public static StringBuilder bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb;
	}
}
