/*
 * Shows a paged list of the users who liked one comment, which arrives as a serialized CommentBean
 * argument. init stores the bean, and lazyLoad does nothing if no bean arrived; otherwise it wires
 * a vertical list to the shared datas list and starts a refresh. Pull-to-refresh resets page to 1
 * and load-more advances it. Both then call getCommentLikeList, which asks for 20 rows per page
 * using the comment's object type, object id and id. It then replaces or appends rows and settles
 * the refresh footer.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.CommentLikeAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.bean.CommentLikeBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.library.activity.BaseLazyLoadFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommentLikeFragment extends BaseLazyLoadFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private CommentLikeAdapter adapter;

    private String mText;
    private CommentBean commentBean;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CommentLikeBean> datas = new ArrayList<>();
    /**
     * 1-based page number; the request is built from its current value, so each listener sets it
     * before calling getCommentLikeList.
     */
    private int page = 1;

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
        if (commentBean != null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CommentLikeAdapter(datas);
            recyclerView.setAdapter(adapter);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    page = 1;
                    getCommentLikeList();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    page++;
                    getCommentLikeList();
                }
            });
            // Load-more stays off until the first page shows that more rows exist than were
            // loaded.
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.autoRefresh();
        }
    }

    private void getCommentLikeList() {
        RetrofitClient.getInstance().getApi().getCommentLikeList(commentBean.object_type, commentBean.object_id, commentBean.id, page, 20).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<CommentLikeBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<CommentLikeBean> data) {
                        // A first-page result replaces the list; later pages are appended to it.
                        if (page == 1) {
                            datas.clear();
                        }
                        if (data.getItems() != null)
                            datas.addAll(data.getItems());
                        adapter.notifyDataSetChanged();
                        // With 45 rows in total at 20 per page, page 1 gives 20 < 45 and turns
                        // load-more on. Page 2 gives 40, so the footer just finishes. Page 3 gives
                        // 45 >= 45, and the footer shows that no more data remain.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            if (datas.size() < data.getTotal())
                                refreshLayout.setEnableLoadMore(true);
                        } else {
                            if (datas.size() >= data.getTotal())
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            else
                                refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        // Whichever indicator was started must be finished on failure too, or it
                        // keeps spinning; a failed later page is asked for again on the next
                        // load-more.
                        if (page == 1)
                            refreshLayout.finishRefresh();
                        else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

}
