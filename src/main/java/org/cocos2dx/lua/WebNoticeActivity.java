/*
 * Shows a notice page, given by the "notice_url" extra, in a WebView inside a layout that is
 * scaled to fit the screen, with a close button that finishes the activity. Resource ids are read
 * by reflection from the app's R inner classes. Any failure during layout setup is caught and
 * printed, which leaves the activity without its views. onPause and onResume forward the lifecycle
 * to NativeUtil and AnalyticsUtil, and onDestroy detaches the activity from the WebView client.
 */
package org.cocos2dx.lua;

import analytics.AnalyticsUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import nativeutils.NativeUtil;

public class WebNoticeActivity extends Activity {
	private ExWebviewClient webViewClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resource ids are looked up by reflection on the app's R class
		Class<?> R = null;
		Class<?> R_ID = null;
		Class<?> R_STYLE = null;
		Class<?> R_LAYOUT = null;
		try {
			// If this lookup fails, R stays null and the following block throws, which its empty
			// catch swallows.
			R = Class.forName(getPackageName() + ".R");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class<?>[] classes = R.getDeclaredClasses();
			for (int i = 0; i < classes.length; i++) {
				String classname = classes[i].getName();
				// Inner class names have the form "pkg.R$id", so the text after '$' is "id",
				// "style" or "layout".
				int idx = classname.indexOf("$");
				classname = classname.substring(idx+1);
				if (classname.equals("id")) {
					R_ID = classes[i];
				}
				if (classname.equals("style")) {
					R_STYLE = classes[i];
				}
				if (classname.equals("layout")) {
					R_LAYOUT = classes[i];
				}
			}
		} catch (Exception e) {
			
		}

		super.onCreate(savedInstanceState);

		try {
			// Any missing field, or a null R_* class from the search above, throws and jumps to
			// the catch at the end, skipping all setup.
			int layout_notice = R_LAYOUT.getDeclaredField("activity_web_notice").getInt(R_LAYOUT);
			int style_transparent = R_STYLE.getDeclaredField("Transparent").getInt(R_STYLE);
			int id_notice_webview = R_ID.getDeclaredField("notice_webView").getInt(R_ID);
			int id_notice_close_btn = R_ID.getDeclaredField("notice_btn_close").getInt(R_ID);
			int id_layout = R_ID.getDeclaredField("notice_webview_parent").getInt(R_ID);
			setContentView(layout_notice);
			setTheme(style_transparent);
			RelativeLayout layout = (RelativeLayout)findViewById(id_layout);
			// 处理缩放
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float width = dm.widthPixels;
			float height = dm.heightPixels;
			// These are the layout's declared sizes in pixels, so the scale below is meaningful
			// only for a fixed-size layout.
			float layoutWidth = layout.getLayoutParams().width;
			float layoutHeight = layout.getLayoutParams().height;

			Log.w("Test Size", "sw=" + width + ", sh=" + height + ", lw=" + layoutWidth + ", lh=" + layoutHeight);
			// Taking the smaller ratio scales both axes equally and keeps the whole box on screen;
			// for example, a 1920x1080 screen and a 960x640 layout give min(2.0, 1.6875) = 1.6875.
			float scale = Math.min(width / layoutWidth, height / layoutHeight);
			Log.i("ViewScale", "scale=" + scale);
			layout.setScaleX(scale);
			layout.setScaleY(scale);

			WebView noticeView = (WebView)findViewById(id_notice_webview);
			WebSettings webSetting = noticeView.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setAllowFileAccess(true);
			webSetting.setBuiltInZoomControls(false);
			webSetting.setDisplayZoomControls(false);
			webSetting.setSupportZoom(false);
			Intent intent = getIntent();
			String mainUrl = intent.getStringExtra("notice_url");
			// The client receives the same URL that is loaded next, so links back to this page
			// stay in the view.
			webViewClient = new ExWebviewClient(this, mainUrl);
			noticeView.setWebViewClient(webViewClient);
			noticeView.loadUrl(mainUrl);
			noticeView.setBackgroundColor(Color.TRANSPARENT);

			Button noticeButton = (Button)findViewById(id_notice_close_btn);
			noticeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		NativeUtil.onPause();
		AnalyticsUtil.onPause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		NativeUtil.onResume();
		AnalyticsUtil.onResume();
	}
	@Override
	public void onDestroy() {
		// Drops the client's reference to this activity before teardown.
		webViewClient.clear();
		webViewClient = null;
		
		super.onDestroy();
	}
}
