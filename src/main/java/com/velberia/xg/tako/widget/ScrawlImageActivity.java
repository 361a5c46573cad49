package com.velberia.xg.tako.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.image.edit.BitmapWrapper;
import com.android.image.edit.ImageEditorView;
import com.android.image.edit.tool.ScrawlTool;
import com.velberia.xg.tako.utils.RUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Finger strokes on the feedback pictures. Takes extra_feedback_image_paths (ArrayList of paths)
 * and extra_feedback_image_position (the one shown first). The result is always RESULT_OK with
 * extra_feedback_image_paths: each saved picture's new file in place of its original, so leaving
 * without saving gives the list back unchanged.
 */
public class ScrawlImageActivity extends Activity {

	private ImageEditorView imageEditorView;
	private ArrayList<String> imagePaths;
	private ArrayList<String> originalPaths;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getLayout(getApplicationContext(), "xg_activity_scrawl_image"));
		imagePaths = getIntent().getStringArrayListExtra("extra_feedback_image_paths");
		originalPaths = new ArrayList<>(imagePaths);
		imageEditorView = (ImageEditorView) findViewById(RUtil.getId(getApplicationContext(), "xg_imageEditorView"));
		imageEditorView.setTool(new ScrawlTool());
		findViewById(RUtil.getId(getApplicationContext(), "xg_btn_preview")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position > 0) {
					showImage(position - 1);
				}
			}
		});
		findViewById(RUtil.getId(getApplicationContext(), "xg_btn_next")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position < imagePaths.size() - 1) {
					showImage(position + 1);
				}
			}
		});
		findViewById(RUtil.getId(getApplicationContext(), "xg_btn_clear")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back to the original picture, also when a scrawled one was saved for it.
				imagePaths.set(position, originalPaths.get(position));
				showImage(position);
				setPathsResult();
			}
		});
		findViewById(RUtil.getId(getApplicationContext(), "xg_btn_save")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		showImage(getIntent().getIntExtra("extra_feedback_image_position", 0));
		setPathsResult();
	}

	private void showImage(int position) {
		this.position = position;
		imageEditorView.setImagePath(imagePaths.get(position));
	}

	/**
	 * Writes the drawn picture to a new PNG in the cache folder; an unchanged picture is not
	 * written.
	 */
	private void save() {
		BitmapWrapper bitmapWrapper = imageEditorView.getBitmapWrapper();
		if (bitmapWrapper.isOriginal()) {
			return;
		}
		try {
			File file = File.createTempFile("scrawl", ".png", getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmapWrapper.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			imagePaths.set(position, file.getAbsolutePath());
			showImage(position);
			setPathsResult();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, RUtil.getString(getApplicationContext(), "xg_message_scrawl_save_failed"), Toast.LENGTH_SHORT).show();
		}
	}

	private void setPathsResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("extra_feedback_image_paths", imagePaths);
		setResult(RESULT_OK, data);
	}
}
