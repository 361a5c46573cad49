/*
 * Keeps one page inside the WebView: a link equal to the main URL reloads in the same view, and
 * any other link is handed to an external app through ACTION_VIEW. Returning true stops the
 * WebView from loading the link itself.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExWebviewClient extends WebViewClient {
	private Activity context;
	private String mainUrl = "";
	public ExWebviewClient(Activity context, String mainUrl) {
		this.context = context;
		this.mainUrl = mainUrl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("OpenNotice", "url="+url);
		// Exact string match: the same page with a different query or fragment is opened outside.
		if (url.equals(mainUrl))
		{
			view.loadUrl(url);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Throws if clear() already set context to null; a link no installed app opens is
			// dropped.
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w("OpenNotice", "no app opens url="+url);
			}
		}
		return true;
	}
	
	public void clear() {
		context = null;
	}
}
