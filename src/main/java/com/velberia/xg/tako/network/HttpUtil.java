package com.velberia.xg.tako.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the active connection goes through a mobile WAP access point.
 */
public class HttpUtil {
	public static final int WAP_INT = 1;

	/**
	 * WAP_INT for a mobile connection whose access point name ends in "wap" (cmwap, uniwap...),
	 * 0 for any other or none.
	 */
	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String apn = info.getExtraInfo();
			if (apn != null && apn.toLowerCase().endsWith("wap")) {
				return WAP_INT;
			}
		}
		return 0;
	}
}
