package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cocos2d-x engine's helper: with no engine, the GL thread is one thread named
 * "GL" that runs the queued Runnables in order.
 */
public class Cocos2dxHelper {
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GL");
		t.setDaemon(true);
		return t;
	});

	public static void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
