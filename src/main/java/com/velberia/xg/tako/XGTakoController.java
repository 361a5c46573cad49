/*
 * Opens the feedback screen. A lazily created singleton first initializes the image loader from
 * the activity's application context, then starts PostFeedbackActivity with the app, channel, user
 * and role identifiers as intent extras.
 */
package com.velberia.xg.tako;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.velberia.xg.tako.widget.PostFeedbackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class XGTakoController {
	private static XGTakoController sInstance = null;

	/**
	 * Creates the instance on the first call; the lock is taken only while the field is still
	 * null.
	 */
	public static XGTakoController getInstance() {
		if (sInstance == null) {
			synchronized (XGTakoController.class) {
				if (sInstance == null) {
					sInstance = new XGTakoController();
				}
			}
		}
		return sInstance;
	}

	public void showTakoFeedback(Activity activity, String xgappid,
			String appchannelid, String appuserid, String roleid,
			String rolename) {
		if (activity != null) {
			ImageLoader
					.getInstance()
					.init(ImageLoaderConfiguration.createDefault(activity
							.getApplicationContext()));

			Intent intent = new Intent();
			intent.setClass(activity, PostFeedbackActivity.class);
			intent.putExtra("xgappid", xgappid);
			intent.putExtra("appchannelid", appchannelid);
			intent.putExtra("appuserid", appuserid);
			intent.putExtra("xgappid", xgappid);
			intent.putExtra("roleid", roleid);
			intent.putExtra("rolename", rolename);
			activity.startActivity(intent);
		} else {
			// Without an activity there is no context to start from, so nothing opens and only an
			// error is logged.
			Log.e("XGTakoController", "your have not send a actvity to init");
		}
	}
}
