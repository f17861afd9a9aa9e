/*
 * Shows the replies already carried inside a serialized CommentBean argument, with no network
 * request. init stores the bean. lazyLoad copies the bean's reply list into datas, binds a
 * CommentAdapter to a vertical list, and turns off both pull-to-refresh and load-more, so the list
 * stays as first filled.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.CommentAdapter;
import com.mitano.forbes.bean.CommentBean;
import com.library.activity.BaseLazyLoadFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyFragment extends BaseLazyLoadFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private CommentAdapter adapter;

    private String mText;
    private CommentBean commentBean;
    private List<CommentBean> datas = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void init() {
        if (getArguments() != null && getArguments().getSerializable("CommentBean") != null) {
            commentBean = (CommentBean) getArguments().getSerializable("CommentBean");
        }
    }

    @Override
    protected void lazyLoad() {
        // Without a bean the list is never set up and stays empty.
        if (commentBean != null) {

            // Replies are copied only when present; a null or empty reply list leaves datas empty.
            if (commentBean.reply != null && commentBean.reply.size() > 0)
                datas.addAll(commentBean.reply);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CommentAdapter(context, datas);
            recyclerView.setAdapter(adapter);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {

                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {

                }
            });
            // Both gestures are disabled because the rows come only from the bean and nothing here
            // reloads them.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

}
