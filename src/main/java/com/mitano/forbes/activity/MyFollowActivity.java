/*
 * Shows the user's followed entries as a vertical, paged list with pull-to-refresh and load-more,
 * plus a button that opens MoreFollowActivity. init() wires the adapter, row clicks and refresh
 * listeners, then triggers an automatic refresh. The listeners set the shared page counter before
 * calling getUserFollowList, whose observer merges results into datas and enables, finishes or
 * closes load-more. follow() sends a follow or unfollow request and flips the row's local flag
 * only on success.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.MyFollowAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.MyFollowBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.library.activity.BasicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyFollowActivity extends BasicActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built around datas. The row click listener indexes the same list by position to find the
     * author id.
     */
    private MyFollowAdapter adapter;
    private List<MyFollowBean> datas = new ArrayList<>();
    /**
     * Page sent to the server, starting at 1 with 20 entries per page. Refresh resets it,
     * load-more raises it first, and onFail lowers it again after a failed load-more.
     */
    private int page = 1;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_my_follow;
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyFollowAdapter(datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuthorDetailActivity.open(context,datas.get(position).id);
            }
        });
        adapter.setItemClickListener(new MyFollowAdapter.ItemClickListener() {
            @Override
            public void clickFollow(MyFollowBean item) {
                follow(item);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                getUserFollowList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                getUserFollowList();
            }
        });
        // Load-more is off at first and only enabled once page 1 shows that more entries exist
        // than were received. autoRefresh starts that first request through the refresh listener.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getUserFollowList() {
        // Asks for page "page" of 20 entries with a null final argument. It runs the call through
        // RxScheduler.Obs_io_main and binds the subscription to this activity via
        // RxLifecycle.bindAutoDispose.
        RetrofitClient.getInstance()
                .getApi()
                .getUserFollowList(Constant.userId,page, 20, null)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<MyFollowBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<MyFollowBean> data) {
                        // On page 1 the old entries are dropped before the new ones are added, so
                        // a refresh does not duplicate rows. Later pages only append.
                        if (page == 1) {
                            datas.clear();
                        }
                        if (data.getItems() != null) {
                            datas.addAll(data.getItems());
                        }
                        adapter.notifyDataSetChanged();
                        // Example with total 25: page 1 gives 20 < 25, so load-more is enabled.
                        // Page 2 adds 5, making 25 >= 25, so the layout reports no more data. A
                        // total of 20 or less leaves load-more disabled after page 1.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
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
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Restoring the page number keeps the counter at the last page that
                            // actually loaded, so a retry asks for the failed page again.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private void follow(MyFollowBean item) {
        // A logged-out user is taken to the login screen, and the follow state is left unchanged.
        if (!Constant.isLogin()) {
            startActivity(null, LoginActivity.class);
            return;
        }
        String type = "follow";
        // "Y" means currently followed, so the request becomes an unfollow. Any other value sends
        // a follow. The flag must be non-null for equals to be called.
        if (item.follow.equals("Y")) {
            type = "unfollow";
        }
        showLoadingDialog();
        RetrofitClient.getInstance()
                .getApi()
                .followAction(Constant.userId, Constant.getToken(), item.id, type)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoadingDialog();
                        // The local flag is toggled to match the accepted action, and the list is
                        // redrawn. If the call fails, only the loading dialog is dismissed and the
                        // flag stays as it was.
                        if (item.follow.equals("Y")) {
                            item.follow = "N";
                        } else {
                            item.follow = "Y";
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    @OnClick({R.id.btn_back,R.id.btn_follow_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_follow_more:
                // Opens the more-follow screen with no extras, passing null as the bundle.
                startActivity(null,MoreFollowActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
