/*
 * Shows a paged, pull-to-refresh list of card briefs loaded over HTTP, picking the endpoint from
 * the "type" argument. onCreateView reads the arguments, then initData builds the page and perpage
 * query pairs and loadData sends them; the callback appends each page to mDatas, the same list the
 * adapter shows. mPageIndex and nextpage together track paging: onRefresh resets both and clears
 * the list, while onLoadMore asks for the following page. Tapping a row opens the detail screen
 * for that card's tid.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.CardAdapter;
import com.my.true8.coom.BaseFragment;
import com.my.true8.model.CardBaseRetData;
import com.my.true8.model.CardBrief;
import com.my.true8.util.CoomUtil;
import com.my.true8.util.DateUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_cards_brief)
public class CardsBriefFragment extends BaseFragment implements XListView.IXListViewListener, CommunityFragment.IUpdateUi {
    private View          mView;
    private int           mPageIndex     = 1;
    private int           mPerPageCount  = 10;
    @ViewInject(R.id.xl_content)
    private XListView     xl_content;
    private List<CardBrief> mDatas;
    private CardAdapter   mAdapter;
    private String        type;
    private int           nextpage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = x.view().inject(this, inflater, container);
        // Must run before initData, because initData reads type to choose the endpoint.
        getMyArguments(this.getArguments());
        // The list is created before initView so the adapter wraps this same instance; later code
        // only clears or appends to it and never replaces it.
        mDatas = new ArrayList<>();
        initData();
        initView();
        return mView;
    }

    private void initData() {
        // An index of 0 uses the "latest" endpoint; any other index uses the "run" endpoint with
        // fid fixed at 2 and the index sent as type.
        int fid = CoomUtil.getTypeIndex(type);
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("page", mPageIndex));
        keyValues.add(new KeyValue("perpage", mPerPageCount));
        if (fid == 0) {
            loadData("&c=list&a=latest", keyValues);
        } else {
            keyValues.add(new KeyValue("fid", 2));
            keyValues.add(new KeyValue("type", fid));
            loadData("&c=list&a=run", keyValues);
        }
    }

    private void loadData(String host, List<KeyValue> keyList) {
        // nextpage holds the flag from the last successful response; when it is not 1, no request
        // is sent and only a toast is shown.
        if (nextpage == 1) {
            // Captures the page this request asked for. If a refresh resets mPageIndex to 1 while
            // a page-3 request is still pending, 3 != 1 and that late reply is ignored.
            final int page = mPageIndex;
            HttpWrapper.getData(host, keyList, new HttpWrapper.HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (page != mPageIndex) {
                        return; // a refresh or another load came first, this page is not wanted now
                    }
                    CardBaseRetData baseRetData = GsonUtil.parseJsonString(result, CardBaseRetData.class);
                    if (baseRetData.getError_code() == 0) {
                        // Advances only on success, so after an error the next load asks for the
                        // same page again.
                        mPageIndex++;
                        // 插入广告标志
                        if (baseRetData.getData().size() > 0) {
                            // Only the final entry of each non-empty page is flagged; with 10 per
                            // page, that is the tenth item of each batch.
                            baseRetData.getData().get(baseRetData.getData().size() - 1).setAd(true);
                        }
                        mDatas.addAll(baseRetData.getData());
                        mAdapter.notifyDataSetChanged();
                        nextpage = baseRetData.getNextpage();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), baseRetData.getError_msg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    private void getMyArguments(Bundle args) {
        if (args != null) {
            type = (String) args.get("type");
        }
    }

    private void initView() {
        xl_content.setPullRefreshEnable(true);
        xl_content.setPullLoadEnable(true);
        xl_content.setXListViewListener(this);
        xl_content.setRefreshTime(DateUtil.getTime());
        mAdapter = new CardAdapter(getActivity(), mDatas);
        xl_content.setAdapter(mAdapter);
        xl_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CardsDetailNewActivity.class);
                Bundle bundle = new Bundle();
                // Subtracts one, treating position 0 as a row ahead of the data, so data index =
                // position - 1.
                bundle.putString("tid", mDatas.get(position - 1).getTid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        nextpage = 1;
        mPageIndex = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        // Stops both indicators right away, before the new request has returned.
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
    public void onUpdateUi() {
        // mDatas is only set in onCreateView, so an update that comes before the view is built
        // does nothing.
        if (mDatas != null) {
            onRefresh();
        }
    }
}
