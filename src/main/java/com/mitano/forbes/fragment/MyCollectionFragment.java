/*
 * Shows the user's favourites as a vertical list that loads 20 items per request, with
 * pull-to-refresh and load-more. lazyLoad sets up the RecyclerView, the adapter and the refresh
 * listeners, then starts a refresh. Each listener sets the shared page counter before
 * getUserFavsList runs. The response callback reads that same counter to decide whether to replace
 * or append and which indicator to close. clear and delete change only the local list, and a
 * CommentLikeEvent switches the adapter's edit mode.
 */
package com.mitano.forbes.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.VideoDetailActivity;
import com.mitano.forbes.adapter.MyCollectionAdapter;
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

public class MyCollectionFragment extends BaseLazyLoadFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private List<UserLikeCommentBean> datas = new ArrayList<>();
    private MyCollectionAdapter adapter;
    /**
     * The 1-based page most recently asked for: reset to 1 on refresh, raised on load-more, and
     * lowered again when a later page fails.
     */
    private int page = 1;
    private String mText;
    /**
     * Holds the last edit mode from CommentLikeEvent, so an adapter that lazyLoad creates later
     * starts in that mode.
     */
    private boolean isEdit = false;

    @Override
    protected int getViewId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void init() {

    }

    /**
     * Sets up the list and makes the first request. The adapter stays null until this runs, which
     * is why clear, delete and the event handler check it.
     */
    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        if (getArguments() != null) {
            mText = getArguments().getString("text");
            LogUtil.i("lazyLoad -- " + mText);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyCollectionAdapter(datas,isEdit);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserLikeCommentBean onclickItem = datas.get(position);
                // Type 1 opens an article and type 3 opens a video. A click on any other
                // object_type does nothing, and position is used directly as an index into datas.
                if (onclickItem.object_type == 1) {
                    ArticleActivity.open(context, onclickItem.object_id, 43);
                } else if (onclickItem.object_type == 3) {
                    // The video screen gets a new VideoBean that carries only id, title and
                    // file_url from the item.
                    VideoBean videoBean = new VideoBean();
                    videoBean.id = onclickItem.object_id;
                    videoBean.title = onclickItem.title;
                    videoBean.file_url = onclickItem.file_url;
                    VideoDetailActivity.open(context, videoBean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                getUserFavsList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                getUserFavsList();
            }
        });
        // Load-more stays off until the first page shows there is more to fetch, so no load-more
        // can run before page 1 arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();

    }

    private void getUserFavsList() {
        RetrofitClient.getInstance()
                .getApi()
                .getUserFavsList(Constant.userId,page,20)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<UserLikeCommentBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<UserLikeCommentBean> data) {
                        // Page 1 replaces the list and later pages append to it, so a refresh
                        // never duplicates rows.
                        if (page == 1) {
                            datas.clear();
                        }
                        if (data.getItems() != null) {
                            datas.addAll(data.getItems());
                        }
                        adapter.notifyDataSetChanged();
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            // Example with a total of 45: page 1 holds 20 of 45 and turns
                            // load-more on, page 2 reaches 40 and closes normally, and page 3
                            // reaches 45 and marks no more data.
                            if (datas.size() < data.getTotal()) {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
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
                        // Closes the indicator of whichever request was running, so the spinner
                        // also stops on errors; a failed later page is asked for again on the next
                        // load-more.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Empties only the local list and redraws it; no request is sent.
     */
    public void clear() {
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selected items are gathered first and removed after the loop, because removing from an
     * ArrayList inside a for-each over it throws ConcurrentModificationException. Only the local
     * list changes.
     */
    public void delete() {
        List<UserLikeCommentBean> deleteList = new ArrayList<>();
        for (UserLikeCommentBean item : datas) {
            if (item.selected) {
                deleteList.add(item);
            }
        }
        datas.removeAll(deleteList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
    /**
     * Runs on the main thread, so the adapter can be updated directly. The mode is stored even
     * when there is no adapter yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.CommentLikeEvent event) {
        isEdit = event.isEdit();
        if (adapter != null) {
            adapter.updateEditStatus(isEdit);
        }
    }
}
