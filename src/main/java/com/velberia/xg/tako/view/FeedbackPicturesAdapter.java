/*
 * Feeds an adapter view with feedback image URLs and loads each one into a reused image row
 * through Universal Image Loader's shared instance. Tapping a row opens ImagePagerActivity with
 * the whole URL list and the tapped index, so the pager can start on that image. getCount treats a
 * null list as empty, and rows cache their ImageView in a holder stored in the view tag.
 */
package com.velberia.xg.tako.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.widget.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FeedbackPicturesAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<String> imageUrls;
	
	public FeedbackPicturesAdapter(Context context, ArrayList<String> imageUrls)
	{
		this.context = context;
		this.imageUrls = imageUrls;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	public String getItem(int index) {
		return imageUrls.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * item is final because the click listener created below captures it.
	 */
	public View getView(final int item, View convertView, ViewGroup parent) {
		FeedbackPicturesHolder holder;
		if (convertView == null)
		{
			holder = new FeedbackPicturesHolder();
			convertView = inflater.inflate(RUtil.getLayout(context, "item_feedback_image"),null);
			holder.image = (ImageView) convertView.findViewById(RUtil.getId(context, "fb_image_item"));
			convertView.setTag(holder);
		} else {
			holder = (FeedbackPicturesHolder) convertView.getTag();
		}

		String url = this.getItem(item);
		// This runs on every bind, including reused rows, so the ImageView is pointed at this
		// position's URL rather than keeping an older image.
		ImageLoader.getInstance().displayImage(url,holder.image);

		// The listener is replaced on each bind, so a row first bound to item 0 and later reused
		// for item 5 opens index 5.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				feedbackImageBrowser(item,imageUrls);
				
			}
		});
		   
		return convertView;
	}
	
	public final class FeedbackPicturesHolder
	{
		public ImageView image;
	}
	
	/**
	 * The extra keys "image_urls" and "image_index" must match the keys the receiving activity
	 * reads.
	 */
	protected void feedbackImageBrowser(int postion, ArrayList<String> urls){
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		Log.i("feedback", "urls= " + urls);
		intent.putExtra("image_index", postion);
		context.startActivity(intent);
	}

}
