/*
 * A plain bean of three texts. The history adapter's updateComment fills only role name and
 * comment for a comment just sent, leaving nickname null.
 */
package com.velberia.xg.tako.model;

/**
 * One comment on a feedback.
 */
public class FeedbackComment {
	private String rolename;
	private String nickname;
	private String comment;

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
