package com.velberia.xg.tako.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KAppCommon {
	private static KAppCommon instance;

	public static synchronized KAppCommon getInstance() {
		if (instance == null) {
			instance = new KAppCommon();
		}
		return instance;
	}

	/**
	 * The current time as text, e.g. for the list's last refresh.
	 */
	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
