package com.velberia.xg.tako.model;

/**
 * The answer to a history page request; code 0 means data holds the page.
 */
public class HistoryFeedbackResponse {
	private int code;
	private HistoryFeedbackResponseData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public HistoryFeedbackResponseData getData() {
		return data;
	}

	public void setData(HistoryFeedbackResponseData data) {
		this.data = data;
	}
}
