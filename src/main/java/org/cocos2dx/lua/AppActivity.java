package org.cocos2dx.lua;

import analytics.AnalyticsUtil;

import android.content.Intent;
import android.os.Bundle;

import nativeutils.Common;
import nativeutils.MessageHandler;
import nativeutils.NativeUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

import update.UpdateUtil;

/**
 * The game's launcher activity: it starts the Java side that Lua calls and forwards its lifecycle to
 * it.
 */
public class AppActivity extends Cocos2dxActivity {
	/** True while the game is in front; AppService posts no notification then. */
	public static boolean isRunAppActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Common.initCommon(this);
		NativeUtil.init(this);
		AnalyticsUtil.init(this);
		UpdateUtil.check(this);
		MessageHandler.getInstance(this);
		startService(new Intent(this, AppService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunAppActivity = true;
		NativeUtil.onResume();
		AnalyticsUtil.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunAppActivity = false;
		NativeUtil.onPause();
		AnalyticsUtil.onPause();
	}

	@Override
	protected void onDestroy() {
		NativeUtil.onDestory();
		AnalyticsUtil.onDestory();
		UpdateUtil.onDestory();
		MessageHandler.destroyInstance();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NativeUtil.onResult(requestCode, resultCode, data);
		AnalyticsUtil.onResult(requestCode, resultCode, data);
	}
}
