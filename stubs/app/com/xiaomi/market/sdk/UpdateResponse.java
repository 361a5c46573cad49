package com.xiaomi.market.sdk;

/**
 * Stand-in for the Xiaomi app store update SDK's answer: the newer version the store holds.
 */
public class UpdateResponse {
	public final int versionCode;

	UpdateResponse(int versionCode) {
		this.versionCode = versionCode;
	}
}
