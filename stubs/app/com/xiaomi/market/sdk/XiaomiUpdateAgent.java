package com.xiaomi.market.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Stand-in for the Xiaomi app store update SDK. The store's newest version code of this app is the
 * run-time setting (system property) market.version_code; without it, or when it is not above the
 * installed version code, the store answers "no update". With only-Wi-Fi set, a device that is not
 * on Wi-Fi gets "not on Wi-Fi" and no check.
 */
public class XiaomiUpdateAgent {
	private static final String TAG = "XiaomiUpdateAgent";
	public static final String VERSION_SETTING = "market.version_code";
	private static final int UPDATE = 0, NO_UPDATE = 1, NOT_ON_WIFI = 2, LOCAL_APP_FAILED = 5;
	private static boolean onlyWifi = false;
	private static boolean autoPopup = true;
	private static XiaomiUpdateListener listener;
	private static UpdateResponse latest;

	public static void setCheckUpdateOnlyWifi(boolean only) {
		onlyWifi = only;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(XiaomiUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		latest = null;
		int status;
		if (onlyWifi && !onWifi(context)) {
			status = NOT_ON_WIFI;
		} else {
			try {
				int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				String store = System.getProperty(VERSION_SETTING);
				if (store != null && Integer.parseInt(store.trim()) > installed) {
					latest = new UpdateResponse(Integer.parseInt(store.trim()));
					status = UPDATE;
				} else {
					status = NO_UPDATE;
				}
			} catch (PackageManager.NameNotFoundException e) {
				status = LOCAL_APP_FAILED;
			}
		}
		Log.i(TAG, "update status " + status + (latest != null ? ", store has version " + latest.versionCode : ""));
		if (latest != null && autoPopup) {
			Log.i(TAG, "store's own popup offers version " + latest.versionCode);
		}
		if (listener != null) {
			listener.onUpdateReturned(status, latest);
		}
	}

	/** The store's own step: it downloads and installs the version the last check found. */
	public static void arrange() {
		Log.i(TAG, latest != null ? "arrange: store downloads and installs version " + latest.versionCode
				: "arrange: no update to download");
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
