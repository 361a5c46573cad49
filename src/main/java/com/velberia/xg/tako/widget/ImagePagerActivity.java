/*
 * Shows the pictures at the URLs passed in the intent, one fragment per page, and keeps a position
 * indicator in step with the pager. The adapter reads the URL list captured in onCreate, and both
 * onCreate and the page-change listener pass the current page to showIndicator.
 */
package com.velberia.xg.tako.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velberia.xg.tako.utils.RUtil;

import java.util.ArrayList;

/**
 * Full-screen pager over the pictures in the "image_urls" extra, opened at "image_index", with an
 * "n/m" indicator.
 */
public class ImagePagerActivity extends FragmentActivity {
	private ViewPager mPager;
	private TextView mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getLayout(getApplicationContext(), "activity_image_pager"));
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		mPager = (ViewPager) findViewById(RUtil.getId(getApplicationContext(), "image_pager"));
		mIndicator = (TextView) findViewById(RUtil.getId(getApplicationContext(), "image_pager_indicator"));
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// A missing extra gives an empty pager rather than a count taken from null.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public Fragment getItem(int position) {
				return ImagePagerFragment.newInstance(urls.get(position));
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mPager.setCurrentItem(index);
		// Set by hand for the opening page; the listener covers later swipes.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// The format gets a 1-based position and the page count, so page index 2 of 5 passes 3 and
		// 5.
		mIndicator.setText(getString(RUtil.getString(getApplicationContext(), "image_pager_indicator"), position + 1, mPager.getAdapter().getCount()));
	}
}
