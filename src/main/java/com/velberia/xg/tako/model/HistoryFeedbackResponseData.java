/*
 * Holds allrows, nextcursor and a list of HistoryFeedback items, with plain getters and setters.
 */
package com.velberia.xg.tako.model;

import java.util.ArrayList;

public class HistoryFeedbackResponseData {
	private int allrows;
	private int nextcursor;
	private ArrayList<HistoryFeedback> feedbacks;

	public int getAllrows() {
		return allrows;
	}

	public void setAllrows(int allrows) {
		this.allrows = allrows;
	}

	public int getNextcursor() {
		return nextcursor;
	}

	public void setNextcursor(int nextcursor) {
		this.nextcursor = nextcursor;
	}

	public ArrayList<HistoryFeedback> getFeedbacks() {
		return feedbacks;
	}

	public void setFeedbacks(ArrayList<HistoryFeedback> feedbacks) {
		this.feedbacks = feedbacks;
	}

	/**
	 * Delegates to Object, so the text is the class name and hash code, not the field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
