/*
 * Compound title bar that inflates its own layout and keeps the left image, centre title and two
 * right-hand views (an image or a text). It styles them from XML attributes, and every resource id
 * is looked up by name through RUtil rather than compile-time constants. After construction,
 * callers use the setters to change text, visibility and click listeners. The right-button
 * listener goes to whichever right view is visible when it is set, so visibility has to be settled
 * first. The title can also be wired to jump a ListView back to its top on a quick second tap.
 */
package com.velberia.xg.tako.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.xg.tako.utils.RUtil;

public class MyActionbar extends RelativeLayout {

	private RelativeLayout mActionbar;
	private ImageView mLeftImage;
	private TextView mTitle;
	private ImageView mRightImage;
	private TextView mRightText;

	private long mLastTime;
	private long mCurTime;

	/**
	 * This constructor skips inflation and leaves every view field null; the setters below rely on
	 * the attribute constructor having built the bar.
	 */
	public MyActionbar(Context context) {
		super(context);
	}

	public MyActionbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching the layout to this view makes it a child here, so the findViewById calls below
		// search the inflated views.
		LayoutInflater.from(context).inflate(RUtil.getLayout(context, "my_actionbar"), this, true);

		mActionbar = (RelativeLayout) findViewById(RUtil.getId(context, "my_actionbar"));
		mLeftImage = (ImageView) findViewById(RUtil.getId(context, "my_actionbar_left_img"));
		mTitle = (TextView) findViewById(RUtil.getId(context, "my_actionbar_title"));
		mRightImage = (ImageView) findViewById(RUtil.getId(context, "my_actionbar_right_img"));
		mRightText = (TextView) findViewById(RUtil.getId(context, "my_actionbar_right_txt"));

		TypedArray a = context.obtainStyledAttributes(attrs,
				RUtil.getResourceDeclareStyleableIntArray(getContext(), "MyActionbar"));
		RUtil.getResourceDeclareStyleableIntArray(context, "MyActionbar");
		RUtil.getResourceDeclareStyleableInt(context, "MyActionbar_centerTitle");
		// getIndexCount covers only the attributes actually set in XML, so unset attributes leave
		// the inflated layout's defaults untouched.
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				String title = a.getString(RUtil.getResourceDeclareStyleableInt(context, "MyActionbar_centerTitle"));
				// A title written literally as "null", in any letter case, hides the title. Any
				// other value, including a missing one, shows the title with that text.
				if (title != null && title.equalsIgnoreCase("null")) {
					mTitle.setVisibility(View.GONE);
				} else {
					mTitle.setVisibility(View.VISIBLE);
					mTitle.setText(a.getString(RUtil.getResourceDeclareStyleableInt(context, "MyActionbar_centerTitle")));
				}
				break;
			case 1:
				// Only theme value 0 applies the styling block; any other value leaves the views
				// as inflated.
				int theme = a.getInt(RUtil.getResourceDeclareStyleableInt(context, "MyActionbar_myTheme"), 0);
				if (theme == 0) {  //main

					mActionbar.setBackgroundColor(getResources().getColor(RUtil.getResourceDeclareColorInt(context, "main")));
					mLeftImage.setBackgroundResource(RUtil.getDrawable(context, "actionbar_btn_selector"));
					mLeftImage.setImageResource(RUtil.getDrawable(context, "ic_actionbar_left_arrow"));
					mTitle.setTextColor(getResources().getColor(RUtil.getResourceDeclareColorInt(context, "white")));
					mRightImage.setBackgroundResource(RUtil.getDrawable(context, "actionbar_btn_selector"));
					mRightImage.setImageResource(RUtil.getDrawable(context, "ic_actionbar_right_arrow"));
					mRightText.setBackgroundResource(RUtil.getDrawable(context, "actionbar_btn_selector"));
					mRightText.setTextColor(getResources().getColor(RUtil.getResourceDeclareColorInt(context, "white")));
					// The dimension is read as whole pixels and applied in the px unit, so it is
					// not scaled a second time.
					mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(RUtil.getResourceDeclareDimenInt(context, "actionbar_text_size")));
				}
				break;
			case 2:
				// Value 0 shows only the text, 1 shows only the image and 2 hides both; any other
				// value leaves visibility unchanged.
				int type = a.getInt(RUtil.getResourceDeclareStyleableInt(context, "MyActionbar_rightViewType"), 0);
				if (type == 0) {
					mRightImage.setVisibility(View.GONE);
					mRightText.setVisibility(View.VISIBLE);
				}
				else if (type == 1) {
					mRightImage.setVisibility(View.VISIBLE);
					mRightText.setVisibility(View.GONE);
				} else if (type == 2) {
					mRightImage.setVisibility(View.GONE);
					mRightText.setVisibility(View.GONE);
				}
				break;

			case 3:
				setRightButtonText(a.getString(RUtil.getResourceDeclareStyleableInt(context, "MyActionbar_rightText")));
				break;
			}
		}
		a.recycle();
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	/**
	 * 设置RightButton字样
	 * 
	 * @param text
	 */
	public void setRightButtonText(String text) {
		mRightText.setText(text);
	}

	/**
	 * 使RightButton可用
	 * 
	 * @param isEnable
	 */
	public void setRightButtonEnable(boolean isEnable) {
		mRightText.setEnabled(isEnable);
	}

	/**
	 * 设置左面的返回按钮的监听器
	 * 
	 * @param clickListener
	 */
	public void setLeftButtonOnClickListener(OnClickListener clickListener) {
		mLeftImage.setOnClickListener(clickListener);
	}

	/**
	 * 右面是图片的时候调用，用来设置图片的显示与否
	 * 
	 * @param visibility
	 *            View.GONE或View.VISIBLE
	 */
	public void setRightImageVisiblity(int visibility) {
		mRightImage.setVisibility(visibility);
	}

	public void setRightTextVisiblity(int visibility) {
		mRightText.setVisibility(visibility);
	}

	/**
	 * 设置右面按钮的监听器
	 * 
	 * @param clickListener
	 */
	public void setRightButtonOnclickListener(OnClickListener clickListener) {
		// The image wins when both views are visible, and the listener is dropped when neither is.
		// It is bound once, so a later visibility change does not move it.
		if (mRightImage.getVisibility() == View.VISIBLE) {
			mRightImage.setOnClickListener(clickListener);
		} else if (mRightText.getVisibility() == View.VISIBLE) {
			mRightText.setOnClickListener(clickListener);
		}
	}
	
	
	/**
	 * Each tap shifts the previous time into mLastTime. Because mCurTime starts at 0, the first
	 * tap never qualifies. Taps at 1000 ms and 1300 ms differ by 300, which is under 500, so row 0
	 * is selected; a further tap at 2000 ms differs by 700 and does nothing. This replaces any
	 * earlier title listener.
	 */
	public void doubleClickTitleReturnToListTop(final ListView listView){
		mTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if(mCurTime - mLastTime < 500){
					listView.setSelection(0);
				}
			}
		});
	}

}
