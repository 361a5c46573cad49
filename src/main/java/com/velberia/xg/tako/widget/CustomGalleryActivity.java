/*
 * Picker screen that lists device images from MediaStore in a grid and returns the chosen file
 * paths to its caller. The intent action selects single or multiple mode. The "picCount" extra
 * caps the number of selections in multiple mode and appears in the confirm label "确定 (n/max)",
 * which the adapter's text callback keeps current. In single mode a tap returns one path under
 * "single_path". In multiple mode the confirm button returns the selected paths under
 * "extra_feedback_image_paths". A successful result from the scrawl screen is passed on as this
 * screen's own result.
 */
package com.velberia.xg.tako.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.velberia.xg.tako.model.Action;
import com.velberia.xg.tako.model.CustomGallery;
import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.view.GalleryAdapter;
import com.velberia.xg.tako.view.MyActionbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends Activity {

	private String action;
	private GridView gridGallery;
	private GalleryAdapter adapter;
	private ImageView imgNoMedia;
	private Handler handler;
	private int needPicCount = 0;

	private MyActionbar myActionbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RUtil.getLayout(getApplicationContext(), "xg_gallery"));
		action = getIntent().getAction();
		// Without an action no mode can be chosen, so the screen closes; the return keeps init
		// from running.
		if (action == null) {
			finish();
			return;
		}
		myActionbar = (MyActionbar) findViewById(RUtil.getId(getApplicationContext(), "xg_gallery_actionbar"));
		myActionbar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Defaults to 0 when the extra is absent, which makes the label read "(0/0)".
		needPicCount = getIntent().getIntExtra("picCount", 0);

		myActionbar.setRightButtonText("确定 (0/"+needPicCount+")");
		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	private void init() {
		handler = new Handler();
		gridGallery = (GridView) findViewById(RUtil.getId(getApplicationContext(), "xg_gridGallery"));
		gridGallery.setFastScrollEnabled(false);
		adapter = new GalleryAdapter(getApplicationContext(), mHandler, needPicCount);
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
		gridGallery.setOnScrollListener(listener);
		// The action is compared ignoring case. An action matching neither mode leaves the grid
		// with no item click listener.
		if (action.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK)) {
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (action.equalsIgnoreCase(Action.ACTION_PICK)) {
			gridGallery.setOnItemClickListener(mItemSingleClickListener);
			adapter.setMultiplePick(false);
		}


		gridGallery.setAdapter(adapter);
		// The callback receives the selected count; for example, 2 picked with a cap of 5 gives
		// "确定 (2/5)".
		adapter.setTextCallback(new GalleryAdapter.TextCallback() {

			@Override
			public void onListen(int count) {
				myActionbar.setRightButtonText("确定 ("+count+"/"+needPicCount+")");
			}
		});
		imgNoMedia = (ImageView) findViewById(RUtil.getId(getApplicationContext(), "xg_imgNoMedia"));
		// The listener goes to whichever right view the layout's XML attributes made visible.
		myActionbar.setRightButtonOnclickListener(mOkClickListener);

		// The background thread only posts to the handler built on the main thread, so the gallery
		// query and adapter update still run on the main thread; its own looper is quit once they
		// are done, which ends the thread.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				handler.post(new Runnable() {

					@Override
					public void run() {
						adapter.addAll(getGalleryPhotos());
						checkImageStatus();
						looper.quit();
					}
				});
				Looper.loop();
			};
		}.start();
	}

	private void checkImageStatus() {
		// This reads the adapter after addAll, so it must run after the photos are added.
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	/**
	 * Created during field initialisation on the main thread. Message code 0 shows a toast naming
	 * the cap, and other codes are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(CustomGalleryActivity.this, String.format("最多可选择%1$d张图片", needPicCount), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	View.OnClickListener mOkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CustomGalleryActivity.this, PostFeedbackActivity.class);
			// Paths follow the order that adapter.getSelected returns.
			intent.putStringArrayListExtra("extra_feedback_image_paths", getAllPaths());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private ArrayList<String> getAllPaths() {
		ArrayList<CustomGallery> dataTemp = adapter.getSelected();
		ArrayList<String> allPathTemp = new ArrayList<>();
		for (int i = 0; i < dataTemp.size(); i++) {
			allPathTemp.add(dataTemp.get(i).sdcardPath);
		}
		return allPathTemp;
	}
	View.OnClickListener mScrawlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CustomGalleryActivity.this, ScrawlImageActivity.class);
			intent.putExtra("extra_feedback_image_paths", getAllPaths());
			intent.putExtra("extra_feedback_image_position", 0);
			startActivityForResult(intent, Shape_MAX_PICS);
		}
	};
	/**
	 * Request code used when starting the scrawl screen.
	 */
	static final int Shape_MAX_PICS = 300;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes are ignored. The returned intent is retargeted
		// to PostFeedbackActivity and becomes this screen's result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Shape_MAX_PICS:
				data.setClass(this, PostFeedbackActivity.class);
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}
	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			adapter.changeSelection(v, position);
		}
	};

	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Single mode ends on the first tap, returning only that item's path.
			CustomGallery item = adapter.getItem(position);
			Intent data = new Intent().putExtra("single_path", item.sdcardPath);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	};

	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<>();
		try {
			// Only the DATA path is read, and rows come back sorted by _ID ascending.
			final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			@SuppressWarnings("deprecation")
			Cursor imagecursor = managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, MediaStore.Images.Media._ID);
			// A null or empty cursor yields an empty list. An exception yields whatever rows were
			// collected before it.
			if (imagecursor != null && imagecursor.getCount() > 0) {
				while (imagecursor.moveToNext()) {
					CustomGallery item = new CustomGallery();

					int dataColumnIndex = imagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					item.sdcardPath = imagecursor.getString(dataColumnIndex);

					galleryList.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reversing the ascending order puts the highest _ID first.
		Collections.reverse(galleryList);
		return galleryList;
	}

}
