/*
 * Provides a search screen that shows saved search history until the user submits a query, then
 * shows paged results from the search API. A text watcher on the input keeps searchContent current
 * and switches the side button between cancel and search. Searching starts from the keyboard's
 * search action, the side button, or a tapped history chip, and all of these end in search().
 * search() moves the query to the front of the stored history, resets paging to page 1 and calls
 * getList(). Load-more advances page and calls getList() again, so searchContent, page and datas
 * are shared by every request and must stay consistent.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.SearchAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.SearchBean;
import com.mitano.forbes.bean.VideoBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.widget.FlowLayout;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;
import com.library.utils.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BasicActivity {
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.btn_cancel)
    TextView btn_cancel;
    @BindView(R.id.ll_search_history)
    LinearLayout ll_search_history;
    @BindView(R.id.flow_search_history)
    FlowLayout flow_search_history;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    /**
     * Each result click is resolved through datas, so the adapter's positions depend on this list.
     */
    private SearchAdapter adapter;
    private List<SearchBean> datas = new ArrayList<>();
    /**
     * Updated on every edit by the text watcher; search() and getList() read it, so the query sent
     * is whatever the field holds at call time.
     */
    private String searchContent;
    /**
     * The 1-based page number for the current query; load-more increments it before a request and
     * onFail rolls it back.
     */
    private int page = 1;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field brings the history panel back and reloads it so it reflects
                // searches made since it was last drawn; only search() hides the panel again.
                searchContent = s.toString();
                if (StringUtil.isEmpty(searchContent)) {
                    ll_search_history.setVisibility(View.VISIBLE);
                    getSearchHistory();
                    btn_cancel.setText("取消");
                } else {
                    btn_cancel.setText("搜索");
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returns true only for the keyboard's search action with a non-empty query;
                // otherwise the key is left to its default handling and nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtil.isEmpty(searchContent)) {
                        search();
                        handled = true;
                    }
                }
                return handled;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchAdapter(datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchBean item = datas.get(position);
                // Opens a different detail screen for each relation_type, and any other type is
                // ignored. A video result is passed on as a VideoBean built from the result's id,
                // title and video URL.
                if (item.relation_type == SearchBean.TV) {
                    //视频
                    VideoBean videoBean = new VideoBean();
                    videoBean.id = item.relation_id;
                    videoBean.title = item.title;
                    videoBean.file_url = item.video_url;
                    VideoDetailActivity.open(context, videoBean);
                } else if (item.relation_type == SearchBean.RANKING) {
                    //排行榜
                    RankingDetailActivity.open(context, item.relation_id);
                } else if (item.relation_type == SearchBean.ACTIVITY) {
                    //活动
                    ActivityDetailActivity.open(context, item.relation_id);
                } else if (item.relation_type == SearchBean.ARTIVLE) {
                    //文章
                    ArticleActivity.open(context, item.relation_id);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh is disabled below, so this handler only closes the refresh
                // indicator after a delay.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request so getList() asks for the next page; if
                // the request fails, onFail lowers it again so a retry asks for the same page.
                page += 1;
                getList();
            }
        });
        // Both gestures start off; load-more is turned on only once a first page reports more
        // results than it returned.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        getSearchHistory();
    }

    /**
     * Rebuilds the history chips from the stored list each time it is called. The clear at 166
     * keeps repeated calls from stacking duplicate chips.
     */
    public void getSearchHistory() {
        List<String> list = SPUtils.getDataList("KEY_SearchHistoryList");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each chip gets 10dp of right and bottom margin, so chips in the flow layout are spaced
        // apart without a leading gap.
        layoutParams.setMargins(0, 0, Dp2PxUtil.dip2px(context, 10), Dp2PxUtil.dip2px(context, 10));

        flow_search_history.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final String content = list.get(i);
            TextView tv = new TextView(this);
            tv.setPadding(Dp2PxUtil.dip2px(context, 11), Dp2PxUtil.dip2px(context, 5), Dp2PxUtil.dip2px(context, 11), Dp2PxUtil.dip2px(context, 5));
            tv.setText(content);
            tv.setMaxEms(10);
            tv.setSingleLine();
            tv.setBackgroundResource(R.drawable.bg_channel_edit);
            tv.setLayoutParams(layoutParams);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires the text watcher at once, which sets searchContent to this
                    // chip's text before search() reads it.
                    et_search.setText(content);
                    search();
                }
            });
            flow_search_history.addView(tv, layoutParams);
        }

    }

    private void search() {
        ll_search_history.setVisibility(View.GONE);

        // Removing the existing entry and inserting at index 0 moves a repeated query to the front
        // rather than duplicating it. For example, ["a","b","c"] after searching "b" becomes
        // ["b","a","c"].
        List<String> list = SPUtils.getDataList("KEY_SearchHistoryList");
        if (list.contains(searchContent)) {
            list.remove(searchContent);
        }
        list.add(0, searchContent);
        // History is capped at 30 entries and the oldest are dropped. For example, a 31-entry list
        // keeps indexes 0 to 29.
        if (list.size() > 30) {
            list = list.subList(0, 30);
        }
        SPUtils.setDataList("KEY_SearchHistoryList", list);

        // Load-more is turned off so no page request for the previous query can start, and the
        // previous query's end of data is cleared. onSuccess turns it back on only if more results exist.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNoMoreData(false);

        showLoadingDialog();
        page = 1;
        getList();
    }

    /**
     * Requests one page of 20 results for searchContent. The page is read again in the callback to
     * decide between replacing and appending.
     */
    private void getList() {
        RetrofitClient.getInstance().getApi().search(searchContent, page, 20)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(SearchActivity.this))
                .subscribe(new BaseObserver<BasePageBean<SearchBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<SearchBean> data) {
                        // Page 1 replaces the previous query's results; later pages append to
                        // them.
                        if (page == 1) {
                            datas.clear();
                        }
                        datas.addAll(data.getItems());
                        adapter.setKeyword(searchContent);
                        if (datas.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                        if (page == 1) {
                            dismissLoadingDialog();
                            // Load-more is enabled only if the first page holds fewer results than
                            // the total. For example, 20 results of 45 enables it.
                            if (datas.size() < data.getTotal()) {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            // Later pages compare the items requested so far with the total. For
                            // example, with a limit of 20 and a total of 45, page 2 gives 40 < 45
                            // and loading can continue, while page 3 gives 60 ≥ 45 and loading
                            // stops.
                            if (page * data.getLimit() >= data.getTotal()) {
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
                            dismissLoadingDialog();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @OnClick({R.id.btn_cancel, R.id.btn_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            // With an empty field this button closes the screen; otherwise it runs the search,
            // matching the label the text watcher set.
            case R.id.btn_cancel:
                if (StringUtil.isEmpty(searchContent)) {
                    finish();
                } else {
                    search();
                }
                break;
            case R.id.btn_delete:
                // Clearing the field fires the text watcher, which brings back and reloads the
                // history panel.
                et_search.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
