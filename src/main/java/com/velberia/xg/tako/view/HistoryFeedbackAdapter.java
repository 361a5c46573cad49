package com.velberia.xg.tako.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.xg.tako.model.FeedbackComment;
import com.velberia.xg.tako.model.HistoryFeedback;
import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.widget.PostCommentActivity;

import java.util.ArrayList;

/**
 * Rows of the feedback history: text, sender, picture grid, comments and the comment action. The
 * context must be the FeedbackActivity, whose intent carries the user and role a comment is sent as.
 */
public class HistoryFeedbackAdapter extends BaseAdapter {
	/** Columns of the picture grid; the grid is sized to show all its rows inside the list row. */
	private static final int PICTURE_COLUMNS = 4;
	private Context context;
	private LayoutInflater inflater;
	/** FeedbackActivity fills this list on the request's thread. */
	private ArrayList<HistoryFeedback> feedbacks;
	/**
	 * The rows shown: copied from feedbacks on the UI thread at each notifyDataSetChanged, so the list
	 * never sees a change before it is told of it.
	 */
	private ArrayList<HistoryFeedback> rows;

	public HistoryFeedbackAdapter(Context context, ArrayList<HistoryFeedback> feedbacks) {
		this.context = context;
		this.feedbacks = feedbacks;
		this.rows = new ArrayList<HistoryFeedback>(feedbacks);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public void notifyDataSetChanged() {
		rows = new ArrayList<HistoryFeedback>(feedbacks);
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return rows.size();
	}

	public HistoryFeedback getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedbackHolder holder;
		if (convertView == null) {
			holder = new FeedbackHolder();
			convertView = inflater.inflate(RUtil.getLayout(context, "item_feedback_list"), null);
			holder.content = (TextView) convertView.findViewById(RUtil.getId(context, "fb_content"));
			holder.sender = (TextView) convertView.findViewById(RUtil.getId(context, "fb_sender"));
			holder.pictures = (GridView) convertView.findViewById(RUtil.getId(context, "fb_snapshots"));
			holder.comments = (LinearLayout) convertView.findViewById(RUtil.getId(context, "fb_expand_comment_list"));
			holder.commentAction = convertView.findViewById(RUtil.getId(context, "more_action_comment"));
			convertView.setTag(holder);
		} else {
			holder = (FeedbackHolder) convertView.getTag();
		}
		final HistoryFeedback feedback = getItem(position);
		holder.content.setText(feedback.getContent());
		holder.sender.setText(feedback.getRolename());

		ArrayList<String> pictures = feedback.getPictures();
		int count = pictures == null ? 0 : pictures.size();
		int rows = (count + PICTURE_COLUMNS - 1) / PICTURE_COLUMNS;
		int cell = context.getResources().getDimensionPixelSize(RUtil.getResourceDeclareDimenInt(context, "photo_height"));
		int spacing = context.getResources().getDimensionPixelSize(RUtil.getResourceDeclareDimenInt(context, "image_padding_small"));
		holder.pictures.getLayoutParams().height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
		holder.pictures.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		holder.pictures.setAdapter(new FeedbackPicturesAdapter(context, pictures));

		// The comments sit in a plain vertical layout, so every one shows inside the list row.
		FeedbackCommentAdapter commentAdapter = new FeedbackCommentAdapter(context, feedback.getComments());
		holder.comments.removeAllViews();
		for (int i = 0; i < commentAdapter.getCount(); i++) {
			holder.comments.addView(commentAdapter.getView(i, null, holder.comments));
		}

		holder.commentAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) context;
				Intent intent = new Intent(context, PostCommentActivity.class);
				intent.putExtra("feedbackid", feedback.getId());
				intent.putExtra("userid", activity.getIntent().getStringExtra("userid"));
				intent.putExtra("rolename", activity.getIntent().getStringExtra("rolename"));
				intent.putExtra("roleid", activity.getIntent().getStringExtra("roleid"));
				intent.putExtra("currentPosition", position);
				activity.startActivityForResult(intent, 20);
			}
		});
		return convertView;
	}

	/**
	 * Adds a comment sent by the current role to the row at position, if that row still holds the
	 * feedback it was sent on.
	 */
	public void updateComment(String feedbackid, String comment, int position) {
		if (position < 0 || position >= rows.size() || !rows.get(position).getId().equals(feedbackid)) {
			return;
		}
		HistoryFeedback feedback = rows.get(position);
		if (feedback.getComments() == null) {
			feedback.setComments(new ArrayList<FeedbackComment>());
		}
		FeedbackComment item = new FeedbackComment();
		item.setRolename(((Activity) context).getIntent().getStringExtra("rolename"));
		item.setComment(comment);
		feedback.getComments().add(item);
		notifyDataSetChanged();
	}

	public final class FeedbackHolder {
		public TextView content;
		public TextView sender;
		public GridView pictures;
		public LinearLayout comments;
		public View commentAction;
	}
}
