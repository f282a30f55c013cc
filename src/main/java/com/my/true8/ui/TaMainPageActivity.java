/*
 * Lists the posts of the user named by the spaceuid extra, fetched 10 per page into mDatas, which
 * CardAdapter shows. initData requests page mPageIndex only while nextpage is 1, and a successful
 * reply appends its posts, advances mPageIndex and stores the server's nextpage. onRefresh clears
 * the list and counters before loading page 1 again, and onLoadMore asks for the next page.
 * Tapping a row opens CardsDetailNewActivity with that post's tid.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.CardAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.CardBaseRetData;
import com.my.true8.model.CardBrief;
import com.my.true8.util.DateUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * 他人主页: "spaceuid" 用户发表的话题
 */
public class TaMainPageActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView xl_content;
	private CardAdapter mAdapter;
	private String spaceuid;
	private int mPageIndex = 1;
	private int mPerPageCount = 10;
	private List<CardBrief> mDatas = new ArrayList<CardBrief>();
	/**
	 * Starts at 1 so the first load runs; any other value from the server stops loading until
	 * onRefresh resets it.
	 */
	private int nextpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cards);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		spaceuid = getIntent().getStringExtra("spaceuid");
		initView();
		initData();
	}

	private void initData() {
		if (nextpage == 1) {
			List<KeyValue> params = new ArrayList<>();
			params.add(new KeyValue("spaceuid", spaceuid));
			params.add(new KeyValue("page", mPageIndex));
			params.add(new KeyValue("perpage", mPerPageCount));
			final int page = mPageIndex;
			HttpWrapper.getData("&c=space&a=run", params, new HttpWrapper.HttpCallBack() {

				@Override
				public void onSuccess(String result) {
					// Example: two quick load-more requests both ask for page 2; the first reply
					// moves mPageIndex to 3, so the second is dropped instead of adding the same
					// posts twice. A refresh likewise resets mPageIndex to 1 and discards a page-2
					// reply still in flight.
					if (page != mPageIndex) {
						return; // a refresh or another load came first, this page is not wanted now
					}
					CardBaseRetData data = GsonUtil.parseJsonString(result, CardBaseRetData.class);
					if (data.getError_code() == 0) {
						mPageIndex++;
						mDatas.addAll(data.getData());
						mAdapter.notifyDataSetChanged();
						nextpage = data.getNextpage();
					} else {
						Toast.makeText(mContext, data.getError_msg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("TA的话题");
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xl_content = (XListView) findViewById(R.id.xl_content);
		xl_content.setPullRefreshEnable(true);
		xl_content.setPullLoadEnable(true);
		xl_content.setXListViewListener(this);
		xl_content.setRefreshTime(DateUtil.getTime());
		mAdapter = new CardAdapter(mContext, mDatas);
		xl_content.setAdapter(mAdapter);
		xl_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 是列表头部
				Intent intent = new Intent(mContext, CardsDetailNewActivity.class);
				intent.putExtra("tid", mDatas.get(position - 1).getTid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		nextpage = 1;
		mPageIndex = 1;
		// Clearing and notifying before the reload makes the old rows vanish at once rather than
		// stay until page 1 arrives.
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		onLoad();
		initData();
	}

	@Override
	public void onLoadMore() {
		onLoad();
		initData();
	}

	/**
	 * Runs before each request, not after its reply, so the spinners stop at once and the shown
	 * refresh time is the time of the request.
	 */
	private void onLoad() {
		xl_content.stopRefresh();
		xl_content.stopLoadMore();
		xl_content.setRefreshTime(DateUtil.getTime());
	}
}
