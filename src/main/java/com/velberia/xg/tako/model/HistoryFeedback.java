/*
 * A bean for one history row: content and role name fill its text, pictures size its grid,
 * comments fill its comment list, and id ties a posted comment back to the row.
 */
package com.velberia.xg.tako.model;

import java.util.ArrayList;

/**
 * One feedback of the history list: its text, picture URLs and comments.
 */
public class HistoryFeedback {
	private String id;
	private String content;
	private String rolename;
	/**
	 * May be null; the adapter then shows no grid.
	 */
	private ArrayList<String> pictures;
	/**
	 * updateComment creates this list when it is null before adding.
	 */
	private ArrayList<FeedbackComment> comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}

	public ArrayList<FeedbackComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<FeedbackComment> comments) {
		this.comments = comments;
	}
}
