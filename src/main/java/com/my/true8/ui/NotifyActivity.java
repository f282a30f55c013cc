/*
 * Shows the user's notifications in a pull-to-refresh XListView, fetched page by page from the
 * notice/run endpoint through HttpWrapper. mDatas is shared with NotifyAdapter, so it is changed
 * in place and the adapter is then notified. nextpage, taken from each response, gates further
 * requests: getNotifyData sends only while it is 1. A refresh resets nextpage and mPageIndex to 1
 * and empties the list before fetching again. Tapping an item opens either the thread detail or
 * the reply screen.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.NotifyAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.NotifyData;
import com.my.true8.model.NotifyRetData;
import com.my.true8.util.DateUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.SPUtils;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class NotifyActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView tv_title;
    private XListView xl_content;
    /**
     * Next page to request, counted from 1 and advanced only after a successful, still-current
     * response.
     */
    private int mPageIndex = 1;
    private int mPerPageCount = 10;
    private List<NotifyData> mDatas = new ArrayList<NotifyData>();
    private NotifyAdapter mAdapter;
    /**
     * Stays 1 while the server reports more pages. Any other value makes getNotifyData show "no
     * more" instead of sending a request.
     */
    private int nextpage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        initView();
        //获取通知数据
        getNotifyData();

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("通知");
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
        mAdapter = new NotifyAdapter(this, mDatas);
        xl_content.setAdapter(mAdapter);
        xl_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one: position 1 maps to mDatas.get(0). Type
                // "threadreply" opens the thread by tid, and any other type opens the reply screen
                // with both tid and pid.
                if (mDatas.get(position - 1).getType().equals("threadreply")) {
                    Intent intent = new Intent(mContext, CardsDetailNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", mDatas.get(position - 1).getThread_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CardsReplyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", mDatas.get(position - 1).getThread_id());
                    bundle.putString("pid", mDatas.get(position - 1).getRpid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting both counters and clearing the list before the request makes page 1 replace
        // what was shown instead of being appended to it.
        nextpage = 1;
        mPageIndex = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        onLoad();
        getNotifyData();
    }

    @Override
    public void onLoadMore() {
        onLoad();
        getNotifyData();
    }

    /**
     * Stops both pull indicators and stamps the refresh time. It is called before the request
     * starts, so the indicators do not wait for the response.
     */
    private void onLoad() {
        xl_content.stopRefresh();
        xl_content.stopLoadMore();
        xl_content.setRefreshTime(DateUtil.getTime());
    }

    public void getNotifyData() {
        if (nextpage == 1) {
            List<KeyValue> keyValueList = new ArrayList<KeyValue>();
            keyValueList.add(new KeyValue("page", mPageIndex));
            keyValueList.add(new KeyValue("perpage", mPerPageCount));
            keyValueList.add(new KeyValue("uid", SPUtils.get(getApplicationContext(), "uid", "")));
            keyValueList.add(new KeyValue("token", ConstantValue.getToken("notice", "run")));

            // Records which page this request asked for, so a stale answer can be dropped. For
            // example, with page 3 in flight the user refreshes and mPageIndex becomes 1, so the
            // page-3 response no longer matches and is ignored.
            final int page = mPageIndex;
            HttpWrapper.getData(this, "&c=notice&a=run", keyValueList, new HttpWrapper.HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (page != mPageIndex) {
                        return; // a refresh or another load came first, this page is not wanted now
                    }
                    NotifyRetData notifyRetData = GsonUtil.parseJsonString(result, NotifyRetData.class);
                    // Error code 0 means success: the page index moves on, the items are appended
                    // and nextpage decides whether another load may be sent. Any other code only
                    // shows the server's message.
                    if (notifyRetData.getError_code() == 0) {
                        mPageIndex++;
                        mDatas.addAll(notifyRetData.getData());
                        mAdapter.notifyDataSetChanged();
                        nextpage = notifyRetData.getNextpage();
                    } else {
                        Toast.makeText(mContext, notifyRetData.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        }


    }

}
