/*
 * Shows the current user's liked items as a paged, pull-to-refresh list and opens an article or
 * video screen when a row is tapped. lazyLoad wires up the list and the refresh layout, then
 * autoRefresh triggers the first request. A refresh resets page to 1 and load-more advances it;
 * both go through getUserLikeList, whose callback replaces or appends to datas and stops the
 * indicators. The shared datas list backs the adapter, so clear and delete edit it directly and
 * then notify the adapter. An edit-mode event from EventBus switches the adapter's edit status,
 * and the flag is kept so an adapter built later starts in the same mode.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.VideoDetailActivity;
import com.mitano.forbes.adapter.MyLikeAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.UserLikeCommentBean;
import com.mitano.forbes.bean.VideoBean;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLikeFragment extends BaseLazyLoadFragment {
    /**
     * Backs the adapter directly, so every change here must be followed by a notify call on the
     * adapter for the rows to update.
     */
    private List<UserLikeCommentBean> datas = new ArrayList<>();
    private MyLikeAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * 1-based page index sent to the server. It is reset to 1 on refresh and stepped back by one
     * when a later page fails.
     */
    private int page = 1;
    private String mText;
    /**
     * Edit mode last received from CommentLikeEvent. It is read when the adapter is created, so an
     * event that arrives before lazyLoad is not lost.
     */
    private boolean isEdit = false;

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
            LogUtil.i("lazyLoad -- " + mText);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyLikeAdapter(datas, isEdit);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes datas directly, which holds because this adapter has no
                // header rows added.
                UserLikeCommentBean bean = datas.get(position);
                // Only object types 1 and 3 open a screen, and any other type is ignored. Type 3
                // builds a VideoBean from the like's own id, title and file URL rather than
                // fetching the video.
                if (bean.object_type == 1) {//articles
                    ArticleActivity.open(context, bean.object_id, 43);
                } else if (bean.object_type == 3) {
                    VideoBean videoBean = new VideoBean();
                    videoBean.id = bean.object_id;
                    videoBean.title = bean.title;
                    videoBean.file_url = bean.file_url;
                    VideoDetailActivity.open(context, videoBean);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getUserLikeList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getUserLikeList();
            }
        });
        // Load-more stays off until the first page shows the server holds more than was returned,
        // so an empty or single-page list never pages.
        refreshLayout.setEnableLoadMore(false);
        // Starts the first load through the refresh listener above, so page is 1 for that request.
        refreshLayout.autoRefresh();
    }

    private void getUserLikeList() {
        // Requests 20 rows per page for Constant.userId. The subscription is tied to this
        // fragment's lifecycle through bindAutoDispose.
        RetrofitClient.getInstance().getApi().getUserLikeList(Constant.userId, page, 20)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<UserLikeCommentBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<UserLikeCommentBean> data) {
                        // Page 1 replaces the list and later pages append to it. A null item list
                        // adds nothing, but the indicators below still finish.
                        if (page == 1) {
                            datas.clear();
                        }
                        if (data.getItems() != null) {
                            datas.addAll(data.getItems());
                        }
                        adapter.notifyDataSetChanged();

                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            if (datas.size() < data.getTotal()) {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            // Compares the rows held with the server total. With a total of 45,
                            // page 2 leaves 40 rows and finishes normally, while page 3 brings 45
                            // and marks no more data.
                            if (datas.size() >= data.getTotal()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        // Stop whichever indicator this request started, otherwise it keeps
                        // spinning; a failed later page is asked for again on the next load-more.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Only empties the local list and makes no request.
     */
    public void clear() {
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void delete() {
        // Selected rows are gathered first and removed afterwards, because removing from datas
        // inside the for-each loop would throw ConcurrentModificationException. The removal is
        // local only, and nothing is sent to the server here.
        List<UserLikeCommentBean> deleteList = new ArrayList<>();
        for (UserLikeCommentBean bean : datas) {
            if (bean.selected) {
                deleteList.add(bean);
            }
        }
        datas.removeAll(deleteList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //此方法在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.CommentLikeEvent event) {
        // Stored even while the adapter is still null, so lazyLoad creates the adapter in the
        // current mode.
        isEdit = event.isEdit();
        if (adapter != null) {
            adapter.updateEditStatus(isEdit);
        }
    }
}
