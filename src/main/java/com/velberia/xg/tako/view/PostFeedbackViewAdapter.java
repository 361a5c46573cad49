/*
 * Grid adapter for feedback images. It holds an ordered list of local file paths plus one trailing
 * "add" cell and shows each path through Universal Image Loader with a delete badge. The add
 * cell's image is hidden once the list reaches maxPicSize. Every row bind also tells the host
 * activity, which must be a PostFeedbackActivity, whether to show the scrawl tip. addItem skips
 * duplicates and does not redraw by itself, while the delete badge removes its path and redraws.
 */
package com.velberia.xg.tako.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.widget.PostFeedbackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PostFeedbackViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;

	private ArrayList<String> mPictures = new ArrayList<>();
	public int maxPicSize = 8;
	private boolean shape;

	public PostFeedbackViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Initialises the shared ImageLoader with a default configuration each time an adapter is
		// built.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
	}
	public boolean isShape() {
		return shape;
	}
	public void setShape(boolean shape) {
		this.shape = shape;
	}

	protected class ViewHolder {
		public ImageView image;
		public ImageView deleter;
	}
	public int getPictureCount() {
		return mPictures.size();
	}

	public ArrayList<String> getAllPictures() {
		return mPictures;
	}

	@Override
	public int getCount() {
		// The extra cell is the add cell. For example, 3 pictures give 4 cells, with the add cell
		// at position 3.
		return mPictures.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return mPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(RUtil.getLayout(mContext, "xg_post_feedback_image_item"), parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(RUtil.getId(mContext, "xg_post_feedback_image_item"));
			holder.deleter = (ImageView) convertView.findViewById(RUtil.getId(mContext, "xg_post_feedback_image_deleter"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tip state is recomputed on every bind, so after a removal and redraw it follows the new
		// count.
		if (getPictureCount() > 0) {
			((PostFeedbackActivity)mContext).showScrawlTip(true);

			((PostFeedbackActivity)mContext).showScrawlGuide();

		}else{
			((PostFeedbackActivity)mContext).showScrawlTip(false);

		}
		holder.deleter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured position is this row's index from its latest bind.
				// notifyDataSetChanged rebinds every row, so the indices match the list again.
				mPictures.remove(position);
				notifyDataSetChanged();
			}
		});
		// A reused row may come with its image hidden.
		holder.image.setVisibility(View.VISIBLE);
		// The position equal to the list size is the add cell. With maxPicSize 8, it sits at
		// position 8 exactly when 8 pictures are held.
		if (position == mPictures.size()) {
			ImageLoader.getInstance().displayImage("drawable://" + RUtil.getDrawable(mContext, "xg_ic_addpic_focused"), holder.image);
			holder.deleter.setVisibility(View.GONE);
			// At the maximum the add cell's image is hidden.
			if(position == maxPicSize){
				holder.image.setVisibility(View.GONE);
			}
		} else {
			ImageLoader.getInstance().displayImage("file://" + mPictures.get(position), holder.image);
			holder.deleter.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	
	public void addItem(String name) {
		// Duplicate paths are ignored; callers must call notifyDataSetChanged to show the new
		// item.
		if (!mPictures.contains(name)) {
			mPictures.add(name);
		}
	}
}
