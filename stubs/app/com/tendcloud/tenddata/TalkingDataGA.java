package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics SDK: it sends nothing and logs (tag "TalkingDataGA")
 * each session event with the app id and channel it was initialised with.
 */
public class TalkingDataGA {
	private static final String TAG = "TalkingDataGA";
	private static String appId;
	private static String channelId;

	public static void init(Context context, String appId, String channelId) {
		TalkingDataGA.appId = appId;
		TalkingDataGA.channelId = channelId;
		Log.i(TAG, "init app " + appId + " channel " + channelId);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getSimpleName() + " app " + appId + " channel " + channelId);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getClass().getSimpleName() + " app " + appId + " channel " + channelId);
	}
}
