/*
 * Shows a lazily loaded vertical list of 15 locally built CommentBean items through
 * LiveCommentAdapter, with no network call. When the base class triggers lazyLoad, the fragment
 * reads an optional "text" argument and builds the sample list. It then attaches the layout
 * manager and adapter to the bound RecyclerView and wires refresh and load-more listeners that
 * fetch nothing. Both gestures are then switched off on the SmartRefreshLayout.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.LiveCommentAdapter;
import com.mitano.forbes.bean.CommentBean;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentFragment extends BaseLazyLoadFragment{

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Read from the "text" argument in lazyLoad and used only in the log line.
     */
    private String mText;

    private List<CommentBean> datas;
    private LiveCommentAdapter adapter;


    @Override
    protected int getViewId() {
        return R.layout.layout_refresh_list;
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

        // Builds sample rows numbered 0 to 14, each with a title and a content string that embed
        // its index.
        datas = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            CommentBean model = new CommentBean();
            model.setTitle("我是第" + i + "条标题");
            model.setContent("第" + i + "条内容");
            datas.add(model);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveCommentAdapter(R.layout.item_live_comment, datas);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh after a 2000 ms delay; no data is reloaded.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends load-more at once and marks the list as having no more data.
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
        // With refresh and load-more both disabled here, the two listeners above do not run unless
        // these flags are turned back on.
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
    }




}
