/*
 * Lets the user write a comment of up to 250 characters on one feedback entry and posts it to the
 * comments endpoint. A text watcher keeps a remaining-characters counter and enables the send
 * button only for non-empty text within the limit. Sending builds an HMAC-SHA1-signed request from
 * the intent extras and queues it asynchronously. It then returns RESULT_OK with the feedback id,
 * comment and list position without waiting for the server's answer.
 */
package com.velberia.xg.tako.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velberia.xg.tako.base.BaseTask;
import com.velberia.xg.tako.network.XGNetworkCenter;
import com.velberia.xg.tako.utils.HMACSHA1Util;
import com.velberia.xg.tako.utils.RUtil;
import com.velberia.xg.tako.utils.TakoConfig;
import com.velberia.xg.tako.utils.TakoDateUitl;
import com.velberia.xg.tako.view.MyActionbar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentActivity extends Activity {
	/**
	 * Limit in characters. ResetCommentLength holds how many remain and starts at the full limit,
	 * which stands for empty text.
	 */
	private int MaxCommentLength = 250;
	private int ResetCommentLength = MaxCommentLength;
	private MyActionbar commentActionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getLayout(getApplicationContext(), "activity_post_comment"));
		final TextView commentLength = (TextView) findViewById(RUtil.getId(getApplicationContext(), "comment_length"));
		final EditText commentContent = (EditText) findViewById(RUtil.getId(getApplicationContext(), "comment_content"));
		commentActionbar = (MyActionbar) findViewById(RUtil.getId(getApplicationContext(), "post_comment_actionbar"));
		// Send starts disabled because the field starts empty.
		commentActionbar.setRightButtonEnable(false);
		commentContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int currentLength = commentContent.getText().length();
				// Example: 260 characters gives 250 - 260 = -10, which disables send in
				// afterTextChanged.
				ResetCommentLength = MaxCommentLength - currentLength;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This runs before onTextChanged, so it shows the count from the previous edit;
				// afterTextChanged then shows the current one.
				commentLength.setText(String.valueOf(ResetCommentLength));
				if (ResetCommentLength == MaxCommentLength || ResetCommentLength < 0) {
					commentActionbar.setRightButtonEnable(false);
				} else {
					commentActionbar.setRightButtonEnable(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				commentLength.setText(String.valueOf(ResetCommentLength));
				// A value equal to the limit means the field is empty, and a negative value means
				// too long; both keep send disabled.
				if (ResetCommentLength == MaxCommentLength || ResetCommentLength < 0) {
					commentActionbar.setRightButtonEnable(false);
				} else {
					commentActionbar.setRightButtonEnable(true);
				}
			}
		});
		
		commentActionbar.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		commentActionbar.setRightButtonOnclickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String	url = TakoConfig.getInstance().getService_api()+"/api/comments/add";
				// These extras come from the launching intent; currentPosition defaults to -1 when
				// absent.
				String feedbackId = getIntent().getExtras().getString("feedbackid");
				String userid = getIntent().getExtras().getString("userid");
				String rolename = getIntent().getExtras().getString("rolename");
				String roleid = getIntent().getExtras().getString("roleid");
				int currentPosition = getIntent().getExtras().getInt("currentPosition",-1);
				String ts = TakoDateUitl.getCurrentDateNumber();
				String comment = commentContent.getText().toString();
				// taskArgs is what gets sent, and the JSON below repeats the same six fields only
				// for the signature, so both must change together.
				final HashMap<String, Object> taskArgs = new HashMap<String, Object>();
				taskArgs.put("userid", userid);
				taskArgs.put("feedbackid",feedbackId);
				taskArgs.put("rolename", rolename);
				taskArgs.put("roleid", roleid);
				taskArgs.put("ts", ts);
				taskArgs.put("comment", comment);
				//calculate sign
				String sign = "";
				try {
					JSONObject json = new JSONObject();
					json.put("userid", userid);
					json.put("feedbackid", feedbackId);
					json.put("rolename", rolename);
					json.put("ts", ts);
					json.put("roleid", roleid);
					json.put("comment", comment);
					String oldsign = HMACSHA1Util.jsonToStringSign(json);
					byte[] srtbyte = HMACSHA1Util.HmacSHA1Encrypt(oldsign, "YOUR_HMAC_KEY");
					StringBuilder sBuilder = HMACSHA1Util.bytesToHexString(srtbyte);
					sign = sBuilder.toString();
				} catch (Exception e) {
					// On a signing failure, sign stays empty and the request is still sent.
					Log.e("feedback", "genarate sign exception....");
				}
				taskArgs.put("sign", sign);
				Log.i("feedback", "requestData= " + taskArgs.toString());
				// The response is only logged and has no effect on the result returned below.
				XGNetworkCenter.getInstance().doTaskAsync(20, url, taskArgs,
						new BaseTask() {
							@Override
							public void onComplete(String httpResult) {
								try {
									JSONObject response = new JSONObject(httpResult);
									Log.i("feedback", "response="+response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, 0);
				// The result is set and the activity finishes right after the request is queued.
				// The result carries the three extras that FeedbackActivity reads for request code
				// 20.
				Intent intent = new Intent();
				intent.putExtra("feedbackid", feedbackId);
				intent.putExtra("comment", comment);
				intent.putExtra("currentPosition", currentPosition);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
