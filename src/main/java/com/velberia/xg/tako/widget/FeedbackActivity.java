/*
 * Shows a paged list of feedback entries fetched from the service, with pull-to-refresh and
 * load-more on an XListView. onCreate wires the action bar and the list, then loadData shows a
 * progress dialog and requests the first page. onRefresh and onLoadMore re-enter
 * getFeedbackFromServer with a cursor. Each request is signed with an HMAC-SHA1 hex digest of its
 * parameters, and the response callback updates the shared feedbackList, nextCursor and allRows
 * before posting adapter and list-state updates to the UI thread. Results from started activities
 * either reload the whole list or patch one entry's comment in place.
 */
package com.velberia.xg.tako.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velberia.xg.tako.base.BaseTask;
import com.velberia.xg.tako.model.HistoryFeedback;
import com.velberia.xg.tako.model.HistoryFeedbackResponse;
import com.velberia.xg.tako.model.KAppCommon;
import com.velberia.xg.tako.network.XGNetworkCenter;
import com.velberia.xg.tako.utils.HMACSHA1Util;
import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.utils.TakoConfig;
import com.velberia.xg.tako.utils.TakoDateUitl;
import com.velberia.xg.tako.view.HistoryFeedbackAdapter;
import com.velberia.xg.tako.view.MyActionbar;
import com.velberia.xg.tako.view.XListView;
import com.velberia.xg.tako.view.XListView.DataLoadType;
import com.velberia.xg.tako.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements IXListViewListener {
	private static String LOG_TAG = FeedbackActivity.class.getSimpleName();
	private ProgressDialog progressDialog = null;
	/**
	 * Shared with the adapter by reference, so changes to it appear on screen only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HistoryFeedback> feedbackList = new ArrayList<HistoryFeedback>();
	private HistoryFeedbackAdapter mAdapter;
	private XListView mListView;
	/**
	 * Cursor for the next page as reported by the last successful response; a LoadMore sends it,
	 * and together with allRows it decides when paging stops.
	 */
	private int nextCursor = 0;
	/**
	 * Total row count from the last successful response; it stays zero until one arrives.
	 */
	private int allRows = 0;
	private MyActionbar feedbackActionbar;
	/**
	 * Toggled between "all" and "mine" by the right action-bar button, which then triggers a
	 * refresh.
	 */
	String feedbackType = "all";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts and view ids are looked up by name at runtime through RUtil.
		setContentView(RUtil.getLayout(getApplicationContext(), "activity_feedback"));
		feedbackActionbar = (MyActionbar) findViewById(RUtil.getId(getApplicationContext(), "feedback_actionbar"));
		setActionbarTitle();
		feedbackActionbar.setLeftButtonOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		feedbackActionbar.setRightImageVisiblity(View.INVISIBLE);
		feedbackActionbar.setRightTextVisiblity(View.INVISIBLE);
		feedbackActionbar.setRightButtonOnclickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (feedbackType.equalsIgnoreCase("all")) {
					feedbackType = "mine";
				}else {
					feedbackType = "all";
				}
				// Any mode switch reloads from cursor 0 through a Refresh.
				getFeedbackFromServer(DataLoadType.Refresh);
				setActionbarTitle();
			}
		});
		mListView = (XListView) findViewById(RUtil.getId(getApplicationContext(), "list_feedback"));
		// Both gestures call back into onRefresh and onLoadMore on this activity.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new HistoryFeedbackAdapter(this, feedbackList);
		mListView.setAdapter(mAdapter);
		
		feedbackActionbar.doubleClickTitleReturnToListTop(mListView);
		// The first page loads as soon as the views exist, so the intent extras read by
		// getFeedbackFromServer must already be present.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Creates a new dialog on each call and replaces the field, then requests page one. It runs
	 * from onCreate and after a request-10 result.
	 */
	private void loadData() {
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setTitle(null);
		progressDialog.setMessage(getString(RUtil.getString(getApplicationContext(), "xg_progress_loading")));
		progressDialog.show();
		this.getFeedbackFromServer(DataLoadType.Refresh);
	}

	private void setActionbarTitle(){
		feedbackActionbar.setTitle("历史反馈");
	}
	
	/**
	 * A result for request 10 reloads the whole list. A result for request 20 carries the same
	 * three extras that PostCommentActivity puts in its result, and the adapter merges them
	 * without a network call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("feedback", "onActivityResult.....");
		// Cancelled results leave the list untouched.
		if (resultCode == Activity.RESULT_OK) {
			//refresh list
			if (requestCode == 10) {
				Log.i("feedback", "requestCode=10");
				loadData();
			}else if(requestCode == 20){
				Log.i("feedback", "requestCode=20");
				//update comment for the current feedback
				String feedbackid = data.getExtras().getString("feedbackid");
				String comment = data.getExtras().getString("comment");
				int currentPosition = data.getExtras().getInt("currentPosition");
				mAdapter.updateComment(feedbackid, comment,currentPosition);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity; the null check
		// covers destruction before loadData ran.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean ret = true;
		switch(item.getItemId()){
		// The platform home/up item acts like the back button; every other item falls through to
		// the default handling.
		case android.R.id.home:
			this.onBackPressed();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	/**
	 * Hides the dialog, ends the pull-down spinner and marks the footer exhausted. It touches
	 * views directly, so it must run on the UI thread.
	 */
	private void onNoMoreData(){
		progressDialog.hide();
		mListView.stopRefresh();
		mListView.noMoreData();
		mListView.setRefreshTime(KAppCommon.getInstance().getTime());
	}
	
	/**
	 * An answer that brings no page ends the loading dialog and both list states.
	 */
	private void onLoadFailed(){
		// Posted to the UI thread because the network callbacks reach this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.hide();
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	private void setRefreshText(){
		mListView.setRefreshText();
	}

	@Override
	public void onRefresh() {
		getFeedbackFromServer(DataLoadType.Refresh);
	}

	@Override
	public void onLoadMore() {
		getFeedbackFromServer(DataLoadType.LoadMore);
	}

	private void updateFeedbackInfoById(String feedbackId) {
        try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Builds and signs one page request, or stops early when paging is finished. Refresh always
	 * uses cursor 0, and LoadMore uses nextCursor from the last response.
	 */
	private void getFeedbackFromServer(final DataLoadType type) {
		String	url = TakoConfig.getInstance().getService_api()+"/api/feedback/mine";			
		// The launching intent must carry extras with these keys.
		final String xgappid = getIntent().getExtras().getString("xgappid");
		final String userid = getIntent().getExtras().getString("userid");
		final String channelid = getIntent().getExtras().getString("channelid");
		// Page size, which also serves as the bound in the LoadMore check below.
		int count = 10;
		int cursor = 0;
		if (type == DataLoadType.Refresh){
			cursor = 0;
			setRefreshText();
		}else if(type == DataLoadType.LoadMore){
			cursor = nextCursor;
			// Example: if the last response gave nextcursor 7, a LoadMore sees 0 < 7 < 10 and
			// stops without sending. A cursor of 0 passes both checks and is fetched.
			if (cursor>0 && cursor<count){
				 onNoMoreData();
				return;
			}
		}
		// When the cursor has reached the total, the footer is marked exhausted and nothing is sent.
		if (cursor>0 && allRows<=nextCursor){
			onNoMoreData();
			return;
		}
		// taskArgs is what gets sent, and the JSON below mirrors it only to compute the signature,
		// so any new parameter must be added to both.
		final HashMap<String, Object> taskArgs = new HashMap<String, Object>();
		String ts = TakoDateUitl.getCurrentDateNumber();
		taskArgs.put("userid", userid);
		taskArgs.put("xgappid", xgappid);
		taskArgs.put("count", count);
		taskArgs.put("cursor", cursor);
		taskArgs.put("channelid", channelid);
		taskArgs.put("ts", ts);
		JSONObject json = new JSONObject();
		try {
			json.put("userid", userid);
			json.put("xgappid", xgappid);
			json.put("count", count);
			json.put("cursor", cursor);
			json.put("channelid", channelid);
			json.put("ts", ts);
			// The parameter JSON is reduced to the string that gets hashed.
			String oldsign = HMACSHA1Util.jsonToStringSign(json);
			String sign = "";
			try {
				byte[] srtbyte = HMACSHA1Util.HmacSHA1Encrypt(oldsign, "YOUR_HMAC_KEY");
				StringBuilder sBuilder = HMACSHA1Util.bytesToHexString(srtbyte);
				sign = sBuilder.toString();
			} catch (Exception e) {
				// A hashing failure is only printed; sign stays empty and the request is still
				// sent with it.
				e.printStackTrace();
			}
			taskArgs.put("sign", sign);
			Log.i("feedback", "requestData= " + taskArgs.toString());
			// The callbacks may run off the UI thread, which is why every view change inside them
			// goes through runOnUiThread.
			XGNetworkCenter.getInstance().doTaskAsync(20, url, taskArgs,
					new BaseTask() {
						@Override
						public void onComplete(String httpResult) {
							Log.i("feedback", httpResult);
							try {
								JSONObject response = new JSONObject(httpResult);
								// Only code 0 counts as success; any other value shows a toast and
								// ends the loading states.
								int code = response.getInt("code");
								if (code == 0) {
									Log.i("feedback", "response is = " + response.toString());
									// The same response text is parsed again into the typed model.
									HistoryFeedbackResponse feedbackResponse = JSONHelper.parseObject(response.toString(), HistoryFeedbackResponse.class);
									ArrayList<HistoryFeedback> feedbacks = feedbackResponse.getData().getFeedbacks();
									Log.i("feedback", "feedbackResponse="+feedbackResponse);
									// Both counters are overwritten on every success, including
									// LoadMore, and they drive the checks in the next call.
									nextCursor = feedbackResponse.getData().getNextcursor();
									allRows = feedbackResponse.getData().getAllrows();
									Log.i("feedback", "allRows="+allRows);
									Log.i("feedback", "nextCursor="+nextCursor);
									if (allRows == 0){
										Log.i("feedback", "allRows==0");
										feedbackList.clear();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												onNoMoreData();
											}
										});
									}else{
										// Refresh replaces the list contents, while LoadMore keeps
										// them and appends the new page below.
										if (type == DataLoadType.Refresh){
											feedbackList.clear();
											
											if (allRows > nextCursor){
												Log.i("feedback", "resetFooterState");
											}
										}
									}
									
									Log.i("feedback", "feedbacks.size=" + feedbacks.size());
									for (HistoryFeedback historyFeedback : feedbacks) {
										Log.i("feedback", "rolename=" + historyFeedback.getRolename());
										feedbackList.add(historyFeedback);
									}
									Log.i("feedback","feedbackList=" + feedbackList);
									Log.i("feedback","feedbackList.size=" + feedbackList.size());
									// In a single UI-thread pass, the adapter is notified first,
									// then the dialog and both list gestures are closed and the
									// refresh time is stamped.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mAdapter.notifyDataSetChanged();
											Log.i("feedback", "begin to hide progress dialog");
											progressDialog.hide();
											Log.i("feedback", "end to hide progress dialog");
											mListView.stopRefresh();//stop pull down
											mListView.stopLoadMore();//stop scroll up
											mListView.setRefreshTime(KAppCommon.getInstance().getTime());
										}
									});
								} else {
									Log.w("feedback", "response exception...");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "获取失败",
													Toast.LENGTH_SHORT).show();
										}
									});
									onLoadFailed();

								}
							} catch (JSONException e) {
								// Malformed text, or a response without a code field, lands here.
								Log.e("feedback", "json parse error, e="+e.getMessage());
								onLoadFailed();
							}
						}

						// Transport errors show no toast; only the loading states end.
						@Override
						public void onError(String error) {
							onLoadFailed();
						}
					}, 0);
		} catch (Exception e1) {
			// Failures while building or submitting the request are only logged.
			Log.e("feedback", "json parse error, e="+e1.getMessage());
		}
	}
}
