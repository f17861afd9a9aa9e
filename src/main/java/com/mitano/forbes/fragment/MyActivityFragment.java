/*
 * Lists the user's activity orders page by page from the server, with pull-to-refresh, load-more,
 * an empty-state view and an edit mode for deleting orders. The "text" argument read in init
 * decides the is_ok filter. lazyLoad builds the adapter and starts an automatic refresh, and the
 * refresh and load-more handlers set page before calling getMyActivities. Edit mode arrives either
 * through a CommentLikeEvent or through setEdit. clear and delete confirm with a dialog and then
 * send one delete request per order, and each success removes its row from datas.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ActivityOrderDetailActivity;
import com.mitano.forbes.adapter.MyActivityAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.MyActivityBean;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.widget.TipAlertDialog;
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

public class MyActivityFragment extends BaseLazyLoadFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    /**
     * Starts empty, so lazyLoad's equals check has a value when no arguments are given.
     */
    private String mText = "";
    private List<MyActivityBean> datas = new ArrayList<>();
    private MyActivityAdapter adapter;
    /**
     * One-based page number for getMyActivities; refresh resets it to 1 and load-more advances it.
     */
    private int page = 1;
    /**
     * Stays null unless the label matches in lazyLoad, and is sent to the API as it is, null
     * included.
     */
    private Integer is_ok;
    /**
     * Kept in a field so that an adapter created later in lazyLoad starts in the current mode.
     */
    private boolean isEdit = false;

    @Override
    protected int getViewId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void init() {
        if (getArguments() != null) {
            mText = getArguments().getString("text");
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.CommentLikeEvent event) {
        // Runs on the main thread; before lazyLoad the adapter is null and only the field is
        // updated, which the adapter constructor then picks up.
        isEdit = event.isEdit();
        if (adapter != null){
            adapter.updateEditStatus(isEdit);
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        // Only this exact label sets the filter to 1; any other text leaves is_ok null.
        if (mText.equals("已审核")) {
            is_ok = 1;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyActivityAdapter(R.layout.item_my_activity, datas, isEdit);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up datas by position, so the rows shown must stay in the same order as
                // datas.
                ActivityOrderDetailActivity.open(context, datas.get(position).activity_ticket_code);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets paging so the success handler clears the list before adding the first
                // page.
                page = 1;
                getMyActivities();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request is sent; onFail steps it back if the request fails.
                page++;
                getMyActivities();
            }
        });
        // Triggers the refresh listener, so the first load goes through the page 1 path.
        refreshLayout.autoRefresh();
    }

    private void getMyActivities() {
        RetrofitClient
                .getInstance()
                .getApi()
                .getMyActivities(Constant.userId, is_ok, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<MyActivityBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<MyActivityBean> data) {
                        // Page 1 replaces the list and later pages append; notifyDataSetChanged
                        // then redraws all rows.
                        if (page == 1) {
                            datas.clear();
                        }
                        datas.addAll(data.getItems());
                        adapter.notifyDataSetChanged();

                        // Shows the empty view only when no orders remain after this page.
                        if (datas.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                        }

                        // Ends whichever gesture started the request: refresh for page 1,
                        // load-more otherwise. For example, with a total of 25 and pages of 10,
                        // page 3 brings datas to 25 and the layout reports no more data.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // getTotal() is the item count: once all items are loaded, load-more
                            // turns off.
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
                        // A failed later page is asked for again on the next load-more.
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
     * Keeps the mode in isEdit, as the event does, and updates the adapter.
     */
    public void setEdit(boolean isEdit){
        this.isEdit = isEdit;
        if (adapter != null){
            adapter.updateEditStatus(isEdit);
        }
    }

    /**
     * Confirms with a dialog, then deletes every loaded order; an empty list only shows a message.
     */
    public void clear(){
        if (datas.size() == 0){
            showMessage("列表暂无数据");
        } else {
            new TipAlertDialog(context)
                    .builder()
                    .setMsg("确定一键清空？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Iterates a copy, so rows that the delete callbacks remove from datas
                            // do not change the list being walked.
                            List<MyActivityBean> deleteList = new ArrayList<>();
                            deleteList.addAll(datas);
                            for (MyActivityBean item : deleteList){
                                deleteMyActivityOrder(item);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Collects the orders whose selected flag is set and, after confirmation, deletes each one; an
     * empty list or an empty selection only shows a message.
     */
    public void delete(){
        if (datas.size() == 0){
            showMessage("列表暂无数据");
        } else {
            // Final so the confirm handler can read it; it is built before the dialog opens, so
            // selections changed while the dialog is open are not included.
            final List<MyActivityBean> deleteList = new ArrayList<>();
            for (MyActivityBean item : datas){
                if (item.selected){
                    deleteList.add(item);
                }
            }
            if (deleteList.size() == 0){
                showMessage("未选中删除的数据");
            } else {
                new TipAlertDialog(context)
                        .builder()
                        .setMsg("确定删除选中的数据？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (MyActivityBean item : deleteList){
                                    deleteMyActivityOrder(item);
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Sends one delete request for the order with the user id and token. On success the order is
     * removed locally; a failure leaves the row in place and goes to BaseObserver's default
     * handling.
     */
    private void deleteMyActivityOrder(final MyActivityBean item){
        RetrofitClient
                .getInstance()
                .getApi()
                .deleteMyActivityOrder(Constant.userId, item.id, Constant.getToken())
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (datas.size() > 0){
                            // The contains check skips orders already gone from datas, for example
                            // after a refresh cleared the list while the request was running.
                            if (datas.contains(item)){
                                datas.remove(item);
                                // Shows the empty view once the last row has been deleted.
                                if (datas.size() == 0){
                                    ll_no_data.setVisibility(View.VISIBLE);
                                }
                                if (adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }
}
