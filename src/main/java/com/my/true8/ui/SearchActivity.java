/*
 * Keyword search over cards, loaded page by page into an XListView through CardAdapter. The search
 * button and pull-to-refresh both reset the paging state, clear the list and bump mSearchTimes
 * before calling loadData; load-more calls loadData for the next page. Each request remembers its
 * page and search counter, and its reply is applied only if both still match. A matching reply
 * appends cards, advances mPageIndex and takes nextpage from the server. Tapping a card opens
 * CardsDetailNewActivity with its tid.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.my.true8.util.HttpWrapper.HttpCallBack;
import com.my.true8.view.XListView;
import com.my.true8.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class SearchActivity extends BaseActivity implements IXListViewListener,
		OnClickListener {

	private ImageView iv_back;
	private EditText et_search;
	private TextView tv_search;
	// 卡牌列表
	private XListView xl_content;
	private View mView;
	private CardAdapter mAdapter;
	private List<CardBrief> mDatas;
	/**
	 * One-based number of the next page to request; it advances only when a reply succeeds.
	 */
	private int mPageIndex = 1;
	private int mPerPageCount = 10;
	/**
	 * While this is 1, loadData keeps requesting; the server sets it after each page, and any
	 * other value blocks loads until a reset.
	 */
	private int nextpage = 1;
	/** Counts the searches and refreshes, so that an answer to an earlier one is passed over. */
	private int mSearchTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// 开启沉浸式
		mTintManager.setStatusBarTintColor(0);
		mTintManager.setStatusBarTintResource(R.color.color_purple);

		mDatas = new ArrayList<CardBrief>();
		initView();
	}

	private void loadData() {
		if (nextpage == 1) {
			// 获取卡牌列表
			List<KeyValue> args = new ArrayList<KeyValue>();
			args.add(new KeyValue("keywords", et_search.getText().toString()));
			args.add(new KeyValue("page", mPageIndex));
			args.add(new KeyValue("perpage", mPerPageCount));
			// Example: a load-more for page 2 is in flight and the user searches, so mSearchTimes
			// goes from 3 to 4 and the page-2 reply is dropped. If two load-mores send page 2, the
			// first reply moves mPageIndex to 3 and the second is dropped.
			final int page = mPageIndex;
			final int searchTimes = mSearchTimes;
			HttpWrapper.getData("&c=search&a=run", args,
					new HttpCallBack() {
						@Override
						public void onSuccess(String result) {
							if (page != mPageIndex || searchTimes != mSearchTimes) {
								return; // a new search, a refresh or another load came first
							}
							CardBaseRetData retData = GsonUtil.parseJsonString(result,
									CardBaseRetData.class);
							if (retData.getError_code() == 0) {
								// 数据获取成功 更新数据列表
								mPageIndex++;
								mDatas.addAll(retData.getData());
								mAdapter.notifyDataSetChanged();
								nextpage = retData.getNextpage();
							} else {
								Toast.makeText(mContext,
										retData.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setFocusable(true);
		et_search.setFocusableInTouchMode(true);
		et_search.requestFocus();
		// 弹出软键盘
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);

		xl_content = (XListView) findViewById(R.id.xl_content);
		xl_content.setPullRefreshEnable(true);
		xl_content.setPullLoadEnable(true);
		xl_content.setXListViewListener(this);
		xl_content.setRefreshTime(DateUtil.getTime());
		mAdapter = new CardAdapter(this, mDatas);
		xl_content.setAdapter(mAdapter);
		xl_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项为下拉刷新的头部
				if (mDatas == null || position < 1 || mDatas.size() < position) {
					return;
				} else {
					// Subtracts one because the pull-refresh header takes position 0, so position
					// 1 maps to mDatas[0]. The guard above drops the header and any position past
					// the data.
					Intent intent = new Intent(mContext,
							CardsDetailNewActivity.class);
					intent.putExtra("tid",
							mDatas.get(position - 1).getTid());
					SearchActivity.this.startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
			// 关闭键盘
			hideSoftKeyboard();
			// 进行搜索
			mPageIndex=1;
			nextpage=1;
			// The list is cleared at once, so old results disappear before the new reply arrives.
			mDatas.clear();
			mAdapter.notifyDataSetChanged();
			// Bumping the counter makes any reply still in flight fail the check in onSuccess.
			mSearchTimes++;
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mPageIndex=1;
		nextpage=1;
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		mSearchTimes++;
		// The refresh indicator stops right away rather than when the reply lands.
		onLoad();
		loadData();
	}

	@Override
	public void onLoadMore() {
		// The counter is not bumped here, so stale load-more replies are caught by the page check
		// alone.
		onLoad();
		loadData();
	}

	// 停止正在刷新的状态
	private void onLoad() {
		// Stops both indicators whichever gesture started the load.
		xl_content.stopRefresh();
		xl_content.stopLoadMore();
		xl_content.setRefreshTime(DateUtil.getTime());
	}
}
