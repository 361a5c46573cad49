package com.xiaomi.market.sdk;

/**
 * Stand-in for the Xiaomi app store update SDK's listener: told the answer of a check (0: a newer
 * version is in the store, any other status: none to take).
 */
public interface XiaomiUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
