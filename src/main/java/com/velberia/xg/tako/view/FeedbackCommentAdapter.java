/*
 * Feeds a list view with feedback comments, showing each as one text line made of a display name,
 * a colon and the comment text. The list is held by reference and can be replaced through
 * setCommentList. getCount treats a null list as empty, while getItem and getView expect a
 * non-null list. Row views are inflated from a layout looked up by name at runtime, and each row
 * keeps a holder in its tag so it can be reused.
 */
package com.velberia.xg.tako.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.xg.tako.model.FeedbackComment;
import com.velberia.xg.tako.utils.RUtil;

import java.util.ArrayList;

public class FeedbackCommentAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<FeedbackComment> commentList;

	public FeedbackCommentAdapter(Context context,
			ArrayList<FeedbackComment> commentList) {
		this.context = context;
		this.commentList = commentList;
		this.inflater = LayoutInflater.from(context);
	}

	public void setCommentList(ArrayList<FeedbackComment> commentList) {
		// Only the reference is replaced; rows already on screen keep their text until the list
		// view binds them again.
		this.commentList = commentList;
	}
	
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
	}

	public FeedbackComment getItem(int index) {
		return commentList.get(index);
	}

	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot rather than the comment when
		// the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackCommentHolder holder;
		// A null convertView means there is no row to reuse, so the TextView is found once and
		// cached in the holder.
		if (convertView == null) {
			holder = new FeedbackCommentHolder();
			convertView = inflater.inflate(RUtil.getLayout(context,
					"item_feedback_comment"), null);
			holder.comment = (TextView) convertView.findViewById(RUtil
					.getId(context, "fb_comment"));
			convertView.setTag(holder);
		} else {
			holder = (FeedbackCommentHolder) convertView.getTag();
		}

		FeedbackComment comment = getItem(position);
		String name;
		// The role name wins, then the nickname, then a fixed fallback label; for example, an
		// empty role name, nickname "Ann" and comment "Nice" give "Ann: Nice".
		if (TextUtils.isEmpty(comment.getRolename())){
			if (TextUtils.isEmpty(comment.getNickname())){
				name = "匿名用户";
			} else {
				name = comment.getNickname();
			}
		} else {
			name = comment.getRolename();
		}
		holder.comment.setText( name + ": " + comment.getComment());
		return convertView;
	}

	public final class FeedbackCommentHolder {
		public TextView comment;
	}

}
