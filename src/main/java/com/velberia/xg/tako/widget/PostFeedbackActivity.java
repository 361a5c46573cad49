/*
 * Takes a feedback note and pictures, sends them, and closes on success. Pictures come from the
 * gallery screen and the scrawl screen through onActivityResult and are held by the grid adapter.
 * Sending shows a blocking dialog and uploads the pictures one by one through uploadPictures,
 * which calls itself after each finished upload; addFeedback then posts the note with the
 * collected URLs and a sign, and every failure path ends in onPostFailed. The note is kept through
 * AppSetting: loaded in onCreate, saved when leaving via the exit dialog, and removed when leaving
 * blank or after a successful send.
 */
package com.velberia.xg.tako.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.xg.tako.base.BaseTask;
import com.velberia.xg.tako.base.BaseTaskPool;
import com.velberia.xg.tako.model.Action;
import com.velberia.xg.tako.model.AppSetting;
import com.velberia.xg.tako.network.XGNetworkCenter;
import com.velberia.xg.tako.utils.HMACSHA1Util;
import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.utils.TakoConfig;
import com.velberia.xg.tako.utils.TakoDateUitl;
import com.velberia.xg.tako.view.MyActionbar;
import com.velberia.xg.tako.view.PostFeedbackViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a feedback note with up to maxPicSize pictures and sends it for the app, channel, user and
 * role in the launching intent's extras; a note left unsent is kept as a draft for the next opening.
 */
public class PostFeedbackActivity extends Activity {
	/**
	 * Tells the two result sources apart in onActivityResult; only the scrawl result replaces the
	 * grid.
	 */
	static final int REQUEST_PICK_PICTURES = 100;
	static final int REQUEST_SCRAWL = 200;
	private MyActionbar postFeedbackActionbar;
	private EditText feedbackNote;
	private TextView scrawlTip;
	private View scrawlGuideLayout;
	private GridView selectPics;
	private PostFeedbackViewAdapter mAdapter;
	private AppSetting appSetting;
	/**
	 * Made anew by each send in postFeedback and dismissed by the success runnable or
	 * onPostFailed, which only run after a send has begun.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getLayout(getApplicationContext(), "xg_activity_post_feedback"));
		appSetting = new AppSetting(getApplicationContext());
		postFeedbackActionbar = (MyActionbar) findViewById(RUtil.getId(getApplicationContext(), "xg_post_feedback_actionbar"));
		postFeedbackActionbar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		postFeedbackActionbar.setRightButtonOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postFeedback();
			}
		});
		feedbackNote = (EditText) findViewById(RUtil.getId(getApplicationContext(), "xg_txt_feedback_note"));
		String draft = appSetting.getPostFeedbackContent();
		if (draft != null) {
			feedbackNote.setText(draft);
			feedbackNote.setSelection(draft.length());
		}
		scrawlTip = (TextView) findViewById(RUtil.getId(getApplicationContext(), "xg_scrawlTip"));
		scrawlGuideLayout = findViewById(RUtil.getId(getApplicationContext(), "xg_scrawl_guide_layout"));
		findViewById(RUtil.getId(getApplicationContext(), "xg_scrawl_guide")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrawlGuideLayout.setVisibility(View.GONE);
			}
		});
		selectPics = (GridView) findViewById(RUtil.getId(getApplicationContext(), "xg_grv_selectPics"));
		mAdapter = new PostFeedbackViewAdapter(this);
		selectPics.setAdapter(mAdapter);
		selectPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell sits right after the pictures: with 2 pictures, positions 0 and 1
				// open the scrawl screen and position 2 is the add cell.
				if (position == mAdapter.getPictureCount()) {
					// The add cell; it shows nothing once maxPicSize pictures are held.
					if (mAdapter.getPictureCount() < mAdapter.maxPicSize) {
						Intent intent = new Intent(PostFeedbackActivity.this, CustomGalleryActivity.class);
						intent.setAction(Action.ACTION_MULTIPLE_PICK);
						// Asks for no more than the room left, e.g. with maxPicSize 4 and 1
						// picture held, the gallery may return 3.
						intent.putExtra("picCount", mAdapter.maxPicSize - mAdapter.getPictureCount());
						startActivityForResult(intent, REQUEST_PICK_PICTURES);
					}
				} else {
					Intent intent = new Intent(PostFeedbackActivity.this, ScrawlImageActivity.class);
					// The scrawl screen gets a copy of every path and the tapped position, and
					// sends back the whole list.
					intent.putStringArrayListExtra("extra_feedback_image_paths", new ArrayList<String>(mAdapter.getAllPictures()));
					intent.putExtra("extra_feedback_image_position", position);
					startActivityForResult(intent, REQUEST_SCRAWL);
				}
			}
		});
		findViewById(RUtil.getId(getApplicationContext(), "history_button")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras = getIntent().getExtras();
				Intent intent = new Intent(PostFeedbackActivity.this, FeedbackActivity.class);
				// The ids are forwarded from this screen's extras, with appuserid and appchannelid
				// renamed to userid and channelid.
				intent.putExtra("xgappid", extras.getString("xgappid"));
				intent.putExtra("userid", extras.getString("appuserid"));
				intent.putExtra("channelid", extras.getString("appchannelid"));
				intent.putExtra("roleid", extras.getString("roleid"));
				intent.putExtra("rolename", extras.getString("rolename"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Picked pictures join the grid; the scrawl screen's pictures replace it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ArrayList<String> paths = data.getStringArrayListExtra("extra_feedback_image_paths");
			if (requestCode == REQUEST_SCRAWL) {
				// The scrawl screen returns every path, with saved ones swapped in, so the old
				// list goes first: 3 pictures in and 3 paths back leave 3, not 6.
				mAdapter.getAllPictures().clear();
			}
			for (String path : paths) {
				mAdapter.addItem(path);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void showScrawlTip(boolean show) {
		scrawlTip.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the scrawl guide on the first run only.
	 */
	public void showScrawlGuide() {
		// The first-run flag is cleared at once, so the guide shows on one opening only.
		if (appSetting.isScrawlFirstRun()) {
			scrawlGuideLayout.setVisibility(View.VISIBLE);
			appSetting.dismissScrawlFirstRun();
		}
	}

	/**
	 * Leaving with unsent text asks first and keeps the text as the draft.
	 */
	@Override
	public void onBackPressed() {
		final String content = feedbackNote.getText().toString();
		// A blank or whitespace-only note also drops any stored draft and leaves without asking.
		if (content.trim().length() == 0) {
			appSetting.removePostFeedbackContent();
			super.onBackPressed();
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(RUtil.getString(getApplicationContext(), "xg_message_post_feedback_exit"))
				.setPositiveButton(RUtil.getString(getApplicationContext(), "xg_button_post_feedback_exit_confirm"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The untrimmed text becomes the draft; finish skips onBackPressed, so no
						// second prompt appears. The cancel button has no listener and just closes
						// the dialog.
						appSetting.setPostFeedbackContent(content);
						finish();
					}
				})
				.setNegativeButton(RUtil.getString(getApplicationContext(), "xg_button_post_feedback_exit_cancel"), null)
				.show();
	}

	private void postFeedback() {
		String content = feedbackNote.getText().toString();
		if (content.trim().length() == 0) {
			// Nothing is sent for a blank note, and no dialog is shown.
			Toast.makeText(this, RUtil.getString(getApplicationContext(), "xg_message_post_feedback_empty_note"), Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(RUtil.getString(getApplicationContext(), "xg_message_post_feedback")));
		// Not cancelable, so the screen stays blocked until success or onPostFailed dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The upload works on its own copy of the paths, starting with no URLs.
		uploadPictures(content, new ArrayList<String>(mAdapter.getAllPictures()), new ArrayList<String>());
	}

	/**
	 * Uploads the pictures one after another, collecting their URLs, then posts the feedback.
	 */
	private void uploadPictures(final String content, final ArrayList<String> pictures, final ArrayList<String> urls) {
		// urls.size() is both the count done and the index of the next picture: with 2 pictures
		// the calls upload 0, then 1, then post; with none, the post goes out at once.
		if (urls.size() == pictures.size()) {
			addFeedback(content, urls);
			return;
		}
		String url = TakoConfig.getInstance().getService_api() + "/api/pictures/upload";
		// Uploads the file at the next index; each success appends its URL and recurses, so
		// uploads never overlap.
		new BaseTaskPool(this).addTast(30, url, null, new PostTask() {
			@Override
			public void onComplete(String httpResult) {
				try {
					JSONObject response = new JSONObject(httpResult);
					// Only code 0 continues; another code or an unreadable reply falls through to
					// onPostFailed, and the remaining pictures are not sent.
					if (response.getInt("code") == 0) {
						urls.add(response.getJSONObject("data").getString("url"));
						uploadPictures(content, pictures, urls);
						return;
					}
				} catch (JSONException e) {
					Log.e("feedback", "upload response error, e=" + e.getMessage());
				}
				onPostFailed();
			}
		}, 0, null, pictures.get(urls.size()));
	}

	private void addFeedback(String content, ArrayList<String> pictureUrls) {
		String url = TakoConfig.getInstance().getService_api() + "/api/feedback/add";
		Bundle extras = getIntent().getExtras();
		String xgappid = extras.getString("xgappid");
		String userid = extras.getString("appuserid");
		String channelid = extras.getString("appchannelid");
		String roleid = extras.getString("roleid");
		String rolename = extras.getString("rolename");
		// URLs are sent as one comma-joined string, e.g. two uploads give "u1,u2".
		String pictures = TextUtils.join(",", pictureUrls);
		String ts = TakoDateUitl.getCurrentDateNumber();
		HashMap<String, Object> taskArgs = new HashMap<String, Object>();
		taskArgs.put("xgappid", xgappid);
		taskArgs.put("userid", userid);
		taskArgs.put("channelid", channelid);
		taskArgs.put("roleid", roleid);
		taskArgs.put("rolename", rolename);
		taskArgs.put("content", content);
		taskArgs.put("pictures", pictures);
		taskArgs.put("ts", ts);
		// Signed like the other requests: the same fields as taskArgs.
		String sign = "";
		try {
			JSONObject json = new JSONObject();
			json.put("xgappid", xgappid);
			json.put("userid", userid);
			json.put("channelid", channelid);
			json.put("roleid", roleid);
			json.put("rolename", rolename);
			json.put("content", content);
			json.put("pictures", pictures);
			json.put("ts", ts);
			// The JSON object is turned into a string by jsonToStringSign, hashed with HMAC-SHA1
			// under the key, and hex-encoded.
			String oldsign = HMACSHA1Util.jsonToStringSign(json);
			byte[] srtbyte = HMACSHA1Util.HmacSHA1Encrypt(oldsign, "YOUR_HMAC_KEY");
			sign = HMACSHA1Util.bytesToHexString(srtbyte).toString();
		} catch (Exception e) {
			// If signing throws, the post still goes out with an empty sign.
			Log.e("feedback", "genarate sign exception....");
		}
		taskArgs.put("sign", sign);
		// The post goes through XGNetworkCenter while uploads use a BaseTaskPool; both report back
		// through PostTask.
		XGNetworkCenter.getInstance().doTaskAsync(40, url, taskArgs, new PostTask() {
			@Override
			public void onComplete(String httpResult) {
				try {
					if (new JSONObject(httpResult).getInt("code") == 0) {
						// Dismissing and finishing go through runOnUiThread, which runs them at
						// once on the main thread and posts them otherwise.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								// The draft is dropped only here, so a failed send leaves an
								// earlier draft in place.
								appSetting.removePostFeedbackContent();
								finish();
							}
						});
						return;
					}
				} catch (JSONException e) {
					Log.e("feedback", "post feedback response error, e=" + e.getMessage());
				}
				onPostFailed();
			}
		}, 0);
	}

	/**
	 * A request of this screen: no answer or an error counts as a failure.
	 */
	private abstract class PostTask extends BaseTask {
		/**
		 * Subclasses handle replies in onComplete(String); the argument-less onComplete and
		 * onError both end in onPostFailed.
		 */
		@Override
		public void onComplete() {
			onPostFailed();
		}

		@Override
		public void onError(String error) {
			onPostFailed();
		}
	}

	/**
	 * A failed upload or post keeps the screen and its note.
	 */
	private void onPostFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the dialog goes; the note stays in its field and nothing is saved as a
				// draft.
				progressDialog.dismiss();
				Toast.makeText(PostFeedbackActivity.this, RUtil.getString(getApplicationContext(), "xg_message_post_feedback_failed"), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
