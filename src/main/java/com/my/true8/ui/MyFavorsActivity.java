package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.CardAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.CardBaseRetData;
import com.my.true8.model.CardBrief;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.DateUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class MyFavorsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private XListView xl_content;
	private CardAdapter mAdapter;
	private TextView tv_title;
	private ImageView iv_back;
	private int mPageIndex = 1;
	private int mPerPageCount = 10;
	private int nextpage = 1;
	private List<CardBrief> mDatas = new ArrayList<CardBrief>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cards);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		initData();
		initView();
	}

	private void initData() {
		if (nextpage == 1) {
			List<KeyValue> params = new ArrayList<>();
			params.add(new KeyValue("page", mPageIndex));
			params.add(new KeyValue("perpage", mPerPageCount));
			params.add(new KeyValue("uid", ConstantValue.uid));
			params.add(new KeyValue("token", ConstantValue.getToken("like", "run")));
			final int page = mPageIndex;
			HttpWrapper.getData("&c=like&a=run", params, new HttpWrapper.HttpCallBack() {

				@Override
				public void onSuccess(String result) {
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
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的收藏");
		tv_title.setOnClickListener(this);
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
				if (mDatas != null && mDatas.size() >= position) {
					Intent intent = new Intent(mContext, CardsDetailNewActivity.class);
					intent.putExtra("tid", mDatas.get(position - 1).getTid());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		nextpage = 1;
		mPageIndex = 1;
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

	private void onLoad() {
		xl_content.stopRefresh();
		xl_content.stopLoadMore();
		xl_content.setRefreshTime(DateUtil.getTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			finish();
			break;

		default:
			break;
		}
	}
}
