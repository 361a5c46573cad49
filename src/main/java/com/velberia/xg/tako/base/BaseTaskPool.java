/*
 * Runs tasks on a thread pool and reports on them through BaseTask callbacks. Each add method
 * stamps the task id, wraps the request in a TaskThread and submits it; if submission throws, the
 * task gets onError and onStop at once. A TaskThread calls onStart and waits out any positive
 * delay. It then does a GET, a file POST or a form POST through XGClient, depending on which
 * arguments were given, and passes the result to onComplete. onStop is called last, from a finally
 * block.
 */
package com.velberia.xg.tako.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.velberia.xg.tako.network.HttpUtil;
import com.velberia.xg.tako.network.XGClient;
import com.velberia.xg.tako.utils.TakoInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseTaskPool {
	/**
	 * The pool is static, and each constructor replaces it with a new cached pool, so every
	 * instance submits to the pool made most recently.
	 */
	private static ExecutorService taskPool = null;
	private Context context;

	public BaseTaskPool(Context context) {
		this.context = context;
		taskPool = Executors.newCachedThreadPool();
	}

	/**
	 * With no form arguments and a filePath, the thread posts that file instead of doing a GET.
	 */
	public void addTast(int taskId, String taskUrl,
			HashMap<String, Object> taskArgs, BaseTask baseTask, int delayTime,
			Map<String, String> headers, String filePath) {
		baseTask.setId(taskId);
		try {
			taskPool.execute(new TaskThread(context, taskUrl, taskArgs,
					baseTask, delayTime, null, filePath));
		} catch (Exception e) {
			// A failure before the task runs reaches it as an error, and the shared pool goes on.
			baseTask.onError(e.getMessage());
			baseTask.onStop();
		}
	}

	/**
	 * Sends a Client-Info header holding device details as JSON text with the form post; a
	 * JSONException from building it takes the same onError and onStop path.
	 */
	public void addTask(int taskId, String taskUrl,
			HashMap<String, Object> taskArgs, BaseTask baseTask, int delayTime) {
		baseTask.setId(taskId);
		try {
			JSONObject jsonObj = new JSONObject();
			HashMap<String, String> headers = new HashMap<String, String>();
			jsonObj.put("mac", TakoInfo.getMac(context));
			jsonObj.put("deviceId", TakoInfo.getDeviceId(context));
			jsonObj.put("platform", "Android");
			jsonObj.put("device_name", Build.MODEL);
			jsonObj.put("os_name", Build.DISPLAY);
			jsonObj.put("os_version", Build.VERSION.RELEASE);
			jsonObj.put("os_build", Build.VERSION.INCREMENTAL);

			headers.put("Client-Info", jsonObj.toString());
			taskPool.execute(new TaskThread(context, taskUrl, taskArgs,
					baseTask, delayTime, headers, null));
		} catch (Exception e) {
			baseTask.onError(e.getMessage());
			baseTask.onStop();
		}
	}

	/**
	 * With no arguments and no file, the thread does a plain GET on taskUrl.
	 */
	public void addTask(int taskId, String taskUrl, BaseTask baseTask,
			int delayTime) {
		baseTask.setId(taskId);
		try {
			taskPool.execute(new TaskThread(context, taskUrl, null, baseTask,
					delayTime, null, null));
		} catch (Exception e) {
			baseTask.onError(e.getMessage());
			baseTask.onStop();
		}
	}

	/**
	 * Without a URL the thread skips the network, so the task only gets onStart, onComplete() with
	 * no result, and onStop.
	 */
	public void addTask(int taskId, BaseTask baseTask, int delayTime) {
		baseTask.setId(taskId);
		try {
			taskPool.execute(new TaskThread(context, null, null, baseTask,
					delayTime, null, null));
		} catch (Exception e) {
			baseTask.onError(e.getMessage());
			baseTask.onStop();
		}

	}

	private class TaskThread implements Runnable {
		private int delayTime = 0;
		private BaseTask baseTask;
		private Context context;
		private String taskUrl;
		private HashMap<String, Object> taskArgs;
		private Map<String, String> headers;
		private String filePath;

		public TaskThread(Context context, String taskUrl,
				HashMap<String, Object> taskArgs, BaseTask baseTask,
				int delayTime, Map<String, String> headers, String filePath) {
			this.context = context;
			this.taskUrl = taskUrl;
			this.taskArgs = taskArgs;
			this.baseTask = baseTask;
			this.delayTime = delayTime;
			this.headers = headers;
			this.filePath = filePath;
		}

		@Override
		public void run() {
			try {
				baseTask.onStart();
				// The delay is in milliseconds, and zero or a negative value means no wait.
				if (delayTime > 0) {
					Thread.sleep(delayTime);

				}
				String httpResult = null;

				try {
					// If taskUrl is null, httpResult stays null and the no-argument onComplete
					// runs.
					if (taskUrl != null) {
						XGClient client = new XGClient(taskUrl);
						if (HttpUtil.WAP_INT == HttpUtil.getNetType(context)) {
							client.useWap();
						}

						// The request type follows the arguments: form args mean a POST with
						// headers; otherwise a filePath means a file POST; with neither, a GET.
						if (taskArgs == null) {
							if (filePath != null) {
								httpResult = client.post(filePath);
							} else {
								httpResult = client.get();
							}
						} else {
							Log.i("feedback", "begin to post");
							httpResult = client.post(taskArgs, headers);
						}
					}
					if (httpResult != null) {
						Log.i("feedback", "httpResult is not null");
						Log.i("feedback", "httpResult=" + httpResult);
						baseTask.onComplete(httpResult);
					} else {
						Log.i("feedback", "httpResult is null");
						baseTask.onComplete();
					}
				} catch (Exception e) {
					Log.i("feedback", "post exception....");
					baseTask.onError(e.getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Guards onStop separately so that an exception from it is logged rather than
				// thrown out of the worker thread.
				try {
					Log.i("feedback", "begin to on stop");
					baseTask.onStop();
				} catch (Exception e) {
					Log.i("feedback", "finally catch exception");
				}
			}
		}
	}
}
