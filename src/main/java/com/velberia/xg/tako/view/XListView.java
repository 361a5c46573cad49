package com.velberia.xg.tako.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.xg.tako.utils.RUtil;

/**
 * A list with a pull-down header that asks for a refresh and a footer (tap, or pull up at the end)
 * that asks for the next page.
 */
public class XListView extends ListView {

	public enum DataLoadType {
		Refresh, LoadMore
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger distance is divided by this, so the header follows the finger with some resistance. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeader;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/** Full height of the header content: pulled past it, a release refreshes. */
	private int mHeaderFullHeight;
	private boolean mEnablePullRefresh;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mNoMoreData;
	private float mLastY = -1;
	private float mPullUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(RUtil.getLayout(context, "xlistview_header"), null);
		mHeaderContent = mHeader.findViewById(RUtil.getId(context, "xlistview_header_content"));
		mHeaderHint = (TextView) mHeader.findViewById(RUtil.getId(context, "xlistview_header_hint_textview"));
		mHeaderTime = (TextView) mHeader.findViewById(RUtil.getId(context, "xlistview_header_time"));
		mHeaderProgress = (ProgressBar) mHeader.findViewById(RUtil.getId(context, "xlistview_header_progressbar"));
		mHeaderFullHeight = mHeaderContent.getLayoutParams().height;
		// A list entry of height 0 is measured as wrap-content, so the height is set on the header inside a wrapper.
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(wrapper, null, false);

		View footer = inflater.inflate(RUtil.getLayout(context, "xlistview_footer"), null);
		mFooterContent = footer.findViewById(RUtil.getId(context, "xlistview_footer_content"));
		mFooterHint = (TextView) footer.findViewById(RUtil.getId(context, "xlistview_footer_hint_textview"));
		mFooterProgress = (ProgressBar) footer.findViewById(RUtil.getId(context, "xlistview_footer_progressbar"));
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Ends a refresh: the header folds away. */
	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(text("xg_listview_header_hint_normal"));
		setHeaderHeight(0);
	}

	/** Ends a load of the next page; the footer keeps saying so if there is no more data. */
	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(text(mNoMoreData ? "xg_listview_footer_hint_nomoredata" : "xg_listview_footer_hint_normal"));
	}

	/** Marks the list exhausted: the footer says so and no longer asks for more until a refresh. */
	public void noMoreData() {
		mNoMoreData = true;
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(text("xg_listview_footer_hint_nomoredata"));
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(RUtil.getString(getContext(), "xg_listview_header_last_time")) + time);
	}

	/** A refresh has started: the header says it is loading and the footer may ask for more again. */
	public void setRefreshText() {
		mHeaderHint.setText(text("xg_listview_header_hint_loading"));
		mNoMoreData = false;
		mFooterHint.setText(text("xg_listview_footer_hint_normal"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, height + (int) (deltaY / PULL_RATIO)));
				mHeaderHint.setText(text(mHeader.getLayoutParams().height > mHeaderFullHeight ? "xg_listview_header_hint_ready" : "xg_listview_header_hint_normal"));
				return true;
			}
			if (mEnablePullLoad && !mLoading && !mNoMoreData && getLastVisiblePosition() == getCount() - 1) {
				mPullUp = Math.max(0, mPullUp - deltaY / PULL_RATIO);
				mFooterHint.setText(text(mPullUp > mHeaderFullHeight ? "xg_listview_footer_hint_ready" : "xg_listview_footer_hint_normal"));
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
				if (mEnablePullRefresh && mHeader.getLayoutParams().height > mHeaderFullHeight) {
					mRefreshing = true;
					setHeaderHeight(mHeaderFullHeight);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(text("xg_listview_header_hint_loading"));
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mHeaderFullHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading || mNoMoreData) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(text("xg_listview_header_hint_loading"));
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	private String text(String name) {
		return getContext().getString(RUtil.getString(getContext(), name));
	}
}
