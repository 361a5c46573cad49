package com.velberia.xg.tako.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velberia.xg.tako.model.CustomGallery;
import com.velberia.xg.tako.utils.RUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Backs the picker's grid: each cell shows a gallery picture from its path and, in multiple pick,
 * a mark while it is picked; at most max pictures may be picked at once.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	/**
	 * Gets message 0 when a pick would go past the maximum.
	 */
	private Handler mHandler;
	private int max;
	private boolean isActionMultiplePick;
	private TextCallback textCallback;

	public interface TextCallback {
		/**
		 * Called after each pick or unpick with the number now picked.
		 */
		void onListen(int count);
	}

	public GalleryAdapter(Context context, Handler handler, int max) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mHandler = handler;
		this.max = max;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	public void setTextCallback(TextCallback textCallback) {
		this.textCallback = textCallback;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		data.addAll(files);
		notifyDataSetChanged();
	}

	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
		for (CustomGallery item : data) {
			if (item.isSeleted) {
				selected.add(item);
			}
		}
		return selected;
	}

	/**
	 * Toggles the pick of the item at position and the mark of its cell v; a pick past the maximum
	 * only sends message 0 to the handler.
	 */
	public void changeSelection(View v, int position) {
		CustomGallery item = data.get(position);
		if (!item.isSeleted && getSelected().size() >= max) {
			mHandler.sendEmptyMessage(0);
			return;
		}
		item.isSeleted = !item.isSeleted;
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
		textCallback.onListen(getSelected().size());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(RUtil.getLayout(mContext, "xg_gallery_item"), parent, false);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(RUtil.getId(mContext, "xg_imgQueue"));
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(RUtil.getId(mContext, "xg_imgQueueMultiSelected"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomGallery item = data.get(position);
		holder.imgQueueMultiSelected.setVisibility(isActionMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage("file://" + item.sdcardPath, holder.imgQueue);
		return convertView;
	}
}
