/*
 * Keeps the down position of a touch in mDownY between events, and reads it on move and release to
 * decide between a hint and a refresh. The hint and footer texts set when a refresh or load starts
 * stay as they are until the listener's owner calls stopRefresh or stopLoadMore. Touch events
 * always continue on to ListView after inspection.
 */
package com.my.true8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView. 第0行是显示刷新时间的头部(调用方的位置需减1);
 * 头部下拉超过一定距离松开即刷新; 底部"加载更多"被点击或列表滑到底时加载下一页.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉超过这个距离(dp)松开时刷新 */
	private static final int PULL_DISTANCE = 60;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooter;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	/**
	 * -1 means no ACTION_DOWN has been seen since the last release, which blocks both the hint
	 * update and the refresh.
	 */
	private float mDownY = -1;
	/**
	 * PULL_DISTANCE converted to pixels, for example 180 at density 3; it also sets the footer's
	 * minimum height.
	 */
	private int mPullDistance;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPullDistance = (int) (PULL_DISTANCE * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setGravity(Gravity.CENTER);
		header.addView(mHeaderHint);
		header.addView(mHeaderTime);
		// Not selectable, so the header yields no item click, but it still occupies position 0.
		addHeaderView(header, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setMinHeight(mPullDistance);
		mFooter.setText("加载更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Also added as unselectable: taps reach its own click listener rather than the list's
		// item click. It still counts in getCount, which the bottom check relies on.
		addFooterView(mFooter, null, false);
		// The list is its own scroll listener, so a caller's setOnScrollListener would replace it
		// and end auto-loading.
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		mHeaderHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新: " + time);
	}

	public void stopRefresh() {
		mHeaderHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mFooter.setText("加载更多");
	}

	private void loadMore() {
		if (mPullLoadEnable && mListener != null) {
			mFooter.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Screen coordinates are recorded here; the pull is how far the raw Y has grown
				// since this point.
				mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPullRefreshEnable && getFirstVisiblePosition() == 0 && mDownY >= 0) {
					mHeaderHint.setText(ev.getRawY() - mDownY > mPullDistance ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				// Requires all of the following: refresh enabled, the header row in view, a
				// recorded down, a drop beyond mPullDistance and a listener. At density 2, a 121
				// px pull triggers and a 120 px pull does not.
				if (mPullRefreshEnable && getFirstVisiblePosition() == 0 && mDownY >= 0
						&& ev.getRawY() - mDownY > mPullDistance && mListener != null) {
					mHeaderHint.setText("正在刷新...");
					mListener.onRefresh();
				}
				// Cleared on every release, so a later move without a fresh down cannot count.
				mDownY = -1;
				break;
			default:
				break;
		}
		// Always passed on, so the list still scrolls and clicks as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			// With 10 rows, getCount is 12 (header and footer), so the footer at index 11 must be
			// visible. Requiring a first visible position above 0 keeps a list that fits on one
			// screen from loading by itself.
			loadMore();
		}
	}

	/**
	 * Required by the listener interface; nothing is done per scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
