package com.velberia.xg.tako.utils;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context and the folder that downloads are cached in.
 */
public class DownloadContext {
	private static Context context;
	private static File cacheDir;

	public static void initContext(Context appContext) {
		context = appContext;
	}

	public static void initCatchDir(File dir) {
		cacheDir = dir;
	}
}
