/*
 * Lists the user's invoice applications in a refreshable, pageable list, loading the first page
 * only when lazyLoad first runs. A refresh resets page to 1 and replaces the list, while load-more
 * asks for the next page and appends it; the running item count is compared with the server total
 * to stop paging. An edit mode, set from outside through setEdit or an EventBus event, changes
 * what item clicks do and how the adapter draws items. The clear and delete methods send one
 * delete request per item and remove each item from the list when its own request succeeds.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.InvoiceApplyingActivity;
import com.mitano.forbes.activity.InvoiceDetailActivity;
import com.mitano.forbes.adapter.InvoiceApplyAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.InvoiceApplyBean;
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

public class InvoiceApplyFragment extends BaseLazyLoadFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    private InvoiceApplyAdapter adapter;
    private List<InvoiceApplyBean> datas = new ArrayList<>();
    /**
     * Number of the page to request next; 1 means the response replaces the list instead of being
     * added to it.
     */
    private int page = 1;
    private boolean isEdit = false;
    private String mText;
    /**
     * Status filter sent with every list request; it stays null unless the tab text is "申请成功", in
     * which case it is 3.
     */
    private Integer status;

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
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        // The status is set here, before autoRefresh sends the first request, so every page of
        // this tab uses the same filter.
        if ("申请成功".equals(mText)) {
            status = 3;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InvoiceApplyAdapter(R.layout.item_invoice_apply, datas, isEdit);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap opens nothing here; outside edit mode, status 3 opens the
                // detail screen, and any other status opens the applying screen only when
                // invoice_id is null.
                if (!isEdit) {
                    InvoiceApplyBean item = datas.get(position);
                    if (item.status == 3) {
                        InvoiceDetailActivity.open(context, item.id);
                    } else {
                        if (item.invoice_id == null) {
                            InvoiceApplyingActivity.open(context, item.id);
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes onSuccess clear the old items before adding the new
                // ones.
                page = 1;
                getInvoiceApplyList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page moves forward before the request and moves back if the request fails.
                page++;
                getInvoiceApplyList();
            }
        });

        // Starts the refresh animation and runs onRefresh, which sends the first request.
        refreshLayout.autoRefresh();
    }


    private void getInvoiceApplyList() {
        RetrofitClient.getInstance().getApi().getInvoiceApplyList(Constant.userId, status, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<InvoiceApplyBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<InvoiceApplyBean> data) {
                        // On page 1 the old list is dropped; on later pages the new items are
                        // added after the existing ones.
                        if (page == 1) {
                            datas.clear();
                        }

                        datas.addAll(data.getItems());
                        adapter.notifyDataSetChanged();

                        // The empty-state view is shown only when the whole list is empty, not
                        // when a later page comes back empty.
                        if (datas.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                        }

                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // data.getTotal() is the item count: paging ends once all items are
                            // loaded.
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
                        // Both branches stop the spinner, so the layout never stays in a loading
                        // state after an error; a failed later page is asked for again on the next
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
     * Keeps the mode in isEdit, as the event does, so item clicks follow it; the adapter changes too.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (adapter != null) {
            adapter.updateEditStatus(edit);
        }
    }

    /**
     * Asks for confirmation and, if confirmed, deletes every item currently in the list; with an
     * empty list it only shows a message.
     */
    public void clear() {
        if (datas.size() == 0) {
            showMessage("列表暂无数据");
        } else {
            new TipAlertDialog(context).builder()
                    .setMsg("确定一键清空？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A copy is taken when the user confirms, so the loop walks a fixed
                            // set of items while the responses remove entries from datas.
                            List<InvoiceApplyBean> deleteList = new ArrayList<>();
                            deleteList.addAll(datas);
                            for (InvoiceApplyBean item : deleteList) {
                                deleteInvoice(item);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Deletes only the items marked selected, after confirmation; it shows a message instead when
     * the list is empty or nothing is selected.
     */
    public void delete() {
        if (datas.size() == 0) {
            showMessage("列表暂无数据");
        } else {
            // The selection is read before the dialog appears, so the items deleted are the ones
            // selected at that moment.
            List<InvoiceApplyBean> deleteList = new ArrayList<>();
            for (InvoiceApplyBean item : datas) {
                if (item.selected) {
                    deleteList.add(item);
                }
            }
            if (deleteList.size() == 0) {
                showMessage("未选中删除的数据");
            } else {
                new TipAlertDialog(context).builder()
                        .setMsg("确定删除选中的数据？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (InvoiceApplyBean item : deleteList) {
                                    deleteInvoice(item);
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Sends one delete request for a single item; the list changes only when that request
     * succeeds.
     */
    private void deleteInvoice(InvoiceApplyBean item) {
        RetrofitClient.getInstance().getApi().deleteInvoice(Constant.userId, item.id, Constant.getToken())
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The contains check means a response for an item that has already been
                        // removed changes nothing.
                        if (datas.size() > 0 && datas.contains(item)) {
                            datas.remove(item);
                            if (datas.size() == 0) {
                                // The empty-state view appears as soon as the last item is
                                // deleted, without reloading the list.
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /*********************************** EventBus  *********************************/
    @Override
    protected boolean isBindEventBusHere() {
        // Returning true asks the base class to bind this fragment to EventBus, so that
        // onEventMainThread receives edit-mode events.
        return true;
    }

    /**
     * Delivered on the main thread, so the adapter update runs on the UI thread; it has the same
     * effect as setEdit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.CommentLikeEvent event) {
        isEdit = event.isEdit();
        if (adapter != null) {
            adapter.updateEditStatus(isEdit);
        }
    }
}
