package com.velberia.xg.tako.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMACSHA1UtilTest {

	@Test
	public void signIsHexHmacSha1OfSortedFields() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userid", "u1");
		json.put("xgappid", "app");
		json.put("count", 10);
		json.put("ts", "20240101120000");
		String expected = "count=10&ts=20240101120000&userid=u1&xgappid=app";
		assertEquals(expected, HMACSHA1Util.jsonToStringSign(json));

		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("YOUR_HMAC_KEY".getBytes("UTF-8"), "HmacSHA1"));
		String hex = String.format("%040x", new BigInteger(1, mac.doFinal(expected.getBytes("UTF-8"))));
		assertEquals(hex, HMACSHA1Util.bytesToHexString(HMACSHA1Util.HmacSHA1Encrypt(expected, "YOUR_HMAC_KEY")).toString());
	}
}
