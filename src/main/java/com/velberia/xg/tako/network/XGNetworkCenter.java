package com.velberia.xg.tako.network;

import com.velberia.xg.tako.base.BaseTask;
import com.velberia.xg.tako.base.BaseTaskPool;
import com.velberia.xg.tako.model.KAppDef;

import java.util.HashMap;

/**
 * Sends the feedback requests through one BaseTaskPool on the application's context.
 */
public class XGNetworkCenter {
	private static XGNetworkCenter instance;
	private BaseTaskPool taskPool;

	public static synchronized XGNetworkCenter getInstance() {
		if (instance == null) {
			instance = new XGNetworkCenter();
		}
		return instance;
	}

	/**
	 * Posts args as a form (with the Client-Info header) on a pool thread; task's callbacks run on
	 * that thread.
	 */
	public synchronized void doTaskAsync(int taskId, String url, HashMap<String, Object> args, BaseTask task, int delayMs) {
		if (taskPool == null) {
			taskPool = new BaseTaskPool(KAppDef.getContext());
		}
		taskPool.addTask(taskId, url, args, task, delayMs);
	}
}
