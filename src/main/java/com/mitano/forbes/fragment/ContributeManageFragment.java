/*
 * Lists the contributed articles of the user in Constant.userId for one status tab, chosen by the
 * "text" argument, with paging, an empty-state view and an edit mode. lazyLoad maps the tab text
 * to a status code, builds the adapter and starts a refresh. Every refresh or load-more then calls
 * getContributeManageList with the user id, status and page. onResume refreshes again once
 * lazyLoad has run, so page 1 reloads whenever the fragment resumes. setEdit and the event-bus
 * handler both store the edit flag in isEdit and push it to the adapter, and the item click
 * handler ignores taps while it is on.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.ContributeActivity;
import com.mitano.forbes.adapter.ContributeManageAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.ContributeManageBean;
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

public class ContributeManageFragment extends BaseLazyLoadFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    private ContributeManageAdapter adapter;
    @BindView(R.id.btn_new_build)
    LinearLayout btn_new_build;

    private String mText;

    /**
     * Status code sent with each request; stays null until lazyLoad matches the tab text.
     */
    private Integer status;

    private List<ContributeManageBean> datas = new ArrayList<>();
    private int page = 1;

    /**
     * Kept even before the adapter exists, so an edit state set early is passed to the adapter's
     * constructor in lazyLoad.
     */
    private boolean isEdit = false;
    /**
     * Set at the end of lazyLoad so onResume does not trigger a refresh before the listeners and
     * status are in place.
     */
    private boolean isLazyLoad = false;

    @Override
    protected int getViewId() {
        return R.layout.fragment_contribute_manage;
    }

    @Override
    protected void init() {
        if (getArguments() != null) {
            mText = getArguments().getString("text");
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        // The three tab texts map to status 1, 3 and 2. The new-build button shows on the first
        // two tabs and is hidden on the last.
        if (mText.equals("已发布")) {
            status = 1;
            btn_new_build.setVisibility(View.VISIBLE);
        } else if (mText.equals("待审核")) {
            status = 3;
            btn_new_build.setVisibility(View.VISIBLE);
        } else if (mText.equals("草稿箱")) {
            status = 2;
            btn_new_build.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContributeManageAdapter(R.layout.item_contribute_manage, datas, isEdit);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps open nothing while edit mode is on.
                if (!isEdit) {
                    ContributeManageBean contributeManageBean = datas.get(position);
                    // only published or pending articles can be opened
                    if (contributeManageBean.status == 1 || contributeManageBean.status == 3) {
                        ArticleActivity.open(context, contributeManageBean.id);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getContributeManageList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getContributeManageList();
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
        isLazyLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before lazyLoad has run there are no listeners to serve a refresh, so resuming then does
        // nothing.
        if (isLazyLoad) {
            refreshLayout.autoRefresh();
        }
    }

    private void getContributeManageList() {
        RetrofitClient.getInstance().getApi().getContributeManageList(Constant.userId, status, page).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<ContributeManageBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<ContributeManageBean> data) {
                        if (page == 1) {
                            datas.clear();
                        }
                        datas.addAll(data.getItems());
                        adapter.notifyDataSetChanged();

                        // The empty-state view follows the whole list, so it appears only when
                        // page 1 came back with no rows.
                        if (datas.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                        // Load-more is enabled only when page 1 leaves rows unfetched. On later
                        // pages the footer finishes normally, or as having no more data once the
                        // list reaches the reported total.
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

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // The adapter is null until lazyLoad; in that case only the flag is stored, and it is used
        // when the adapter is created.
        if (adapter != null) {
            adapter.updateEditStatus(isEdit);
        }
    }

    public void clear() {
        // Empties the local list in place and redraws the adapter if it exists.
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void delete() {
        // Selected rows are gathered first and removed in one removeAll call, because removing
        // inside the for-each loop over datas would throw ConcurrentModificationException.
        List<ContributeManageBean> deleteList = new ArrayList<>();
        for (ContributeManageBean item : datas) {
            if (item.selected) {
                deleteList.add(item);
            }
        }
        datas.removeAll(deleteList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.btn_new_build})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_build:
                ContributeActivity.open(context, 0, null);
                break;
        }
    }

    /**
     * Returning true asks the base fragment to bind this fragment to the event bus, which the
     * handler below depends on.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Runs on the main thread, so it can update the adapter directly. It applies the event's edit
     * flag the same way setEdit does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.CommentLikeEvent event) {
        isEdit = event.isEdit();
        if (adapter != null) {
            adapter.updateEditStatus(isEdit);
        }
    }
}
