/*
 * Shows a lazily loaded vertical list of 15 locally built LiveBean items through LiveAdapter, and
 * opens LiveDetailActivity when any row is tapped. lazyLoad reads an optional "text" argument and
 * builds the sample list. It then attaches the layout manager and adapter and wires refresh and
 * load-more handlers that only end the gesture. Unlike the comment list, both gestures are left
 * enabled here.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.LiveDetailActivity;
import com.mitano.forbes.adapter.LiveAdapter;
import com.mitano.forbes.bean.LiveBean;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseLazyLoadFragment{

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Taken from the "text" argument in lazyLoad and only logged.
     */
    private String mText;

    private List<LiveBean> datas;
    private LiveAdapter adapter;


    @Override
    protected int getViewId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        if (getArguments() != null) {
            mText = getArguments().getString("text");
            LogUtil.i("lazyLoad -- "+mText);
        }

        datas = new ArrayList<>();
        // Builds rows 0 to 14, each with a title and a content string that embed its index.
        for (int i = 0; i < 15; i++) {
            LiveBean model = new LiveBean();
            model.setTitle("我是第" + i + "条标题");
            model.setContent("第" + i + "条内容");
            datas.add(model);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveAdapter(R.layout.item_live, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row opens the same detail screen with no extras; the clicked position is
                // not passed on.
                startActivity(null, LiveDetailActivity.class);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the pull-to-refresh after a 2000 ms delay without reloading any data.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends load-more immediately and marks the list as fully loaded, since all 15 rows
                // are already present.
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
    }




}
