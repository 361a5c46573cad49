package com.velberia.xg.tako.base;

/**
 * A network task's callbacks, run on the BaseTaskPool thread (onError and onStop on the caller's
 * thread when the task cannot start); a caller overrides the ones it needs.
 */
public class BaseTask {
	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public void onStart() {
	}

	/**
	 * The response body of the request.
	 */
	public void onComplete(String httpResult) {
	}

	/**
	 * A task with no request, or no answer.
	 */
	public void onComplete() {
	}

	public void onError(String error) {
	}

	public void onStop() {
	}
}
