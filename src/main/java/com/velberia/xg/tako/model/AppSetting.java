/*
 * Stores login details, a feedback draft and a first-run flag in the private "tako"
 * SharedPreferences file. One editor is made in the constructor and reused by every write. Each
 * setter and remover commits straight away, and the getters return null when a key is absent.
 */
package com.velberia.xg.tako.model;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSetting {

	private static final String PREF_NAME = "tako";
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private Context context;

	public AppSetting(Context context) {
		this.context = context;
		settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	public void setUserId(String userId) {
		editor.putString("userid", userId);
		// commit writes synchronously and returns whether it succeeded, and that result is ignored
		// here as in every other write.
		editor.commit();
	}

	public String getUserId() {
		String userId = settings.getString("userid", null);
		return userId;
	}

	public void removeUserId() {
		editor.remove("userid");
		editor.commit();
	}

	public void setNickName(String nickName) {
		editor.putString("nickname", nickName);
		editor.commit();
	}

	public String getNickName() {
		String nickName = settings.getString("nickname", null);
		return nickName;
	}

	public void removeNickName() {
		editor.remove("nickname");
		editor.commit();
	}

	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}

	public String getToken() {
		String token = settings.getString("token", null);
		return token;
	}

	public void removeUserToken() {
		editor.remove("token");
		editor.commit();
	}

	public void setAccount(String account) {
		editor.putString("account", account);
		editor.commit();
	}

	public String getAccount() {
		return settings.getString("account", null);
	}

	/**
	 * The draft stays under "feedback" until removePostFeedbackContent deletes it.
	 */
	public void setPostFeedbackContent(String feedbackContent) {
		editor.putString("feedback", feedbackContent);
		editor.commit();
	}

	public String getPostFeedbackContent() {
		return settings.getString("feedback", null);
	}

	public void removePostFeedbackContent() {
		editor.remove("feedback");
		editor.commit();
	}

	/**
	 * This reports a first run while no value is stored under the key; after dismissScrawlFirstRun
	 * stores its marker, it returns false.
	 */
	public boolean isScrawlFirstRun() {
		return settings.getString("scrawlfirstrun", null) == null;
	}

	public void dismissScrawlFirstRun() {
		editor.putString("scrawlfirstrun", "isnotfirst");
		editor.commit();
	}
}
