/*
 * Shows a searchable, paged ranking list for one group, with ad rows mixed in. A search, a
 * pull-to-refresh or a category change fires the ad request and the first-page ranking request
 * together. refreshFinish counts the two completions and draws the list only after both have
 * arrived. Later pages are appended and drawn right away. rankingList collects the raw rows, and
 * refreshData rebuilds the adapter's datas from it, placing one ad after every fifth row. The
 * category choices come from the first successful response plus an "all" entry with a null id.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.RankingAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.RankingBean;
import com.mitano.forbes.bean.RankingCatBean;
import com.mitano.forbes.bean.RankingPageBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.mitano.forbes.widget.ChoseeRankingCatPopup;
import com.library.activity.BasicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankingActivity extends BasicActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.btn_filter)
    TextView btn_filter;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;


    /**
     * groupId and group are set from the bundle written by open.
     */
    private int groupId;
    private String group;
    private RankingAdapter adapter;
    /**
     * The adapter keeps this list, so refreshData changes it in place with clear and addAll rather
     * than replacing it.
     */
    private List<RankingBean> datas = new ArrayList<>();
    /**
     * Holds every ranking row loaded so far; page 1 clears it and later pages append to it.
     */
    private List<RankingBean> rankingList = new ArrayList<>();
    /**
     * Page numbers start at 1; load-more increments it before the request, and a failed load-more
     * steps it back so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Sent as the position id on every ad request.
     */
    private int allPositionId = 42;
    private String searchContent;
    /**
     * A null value means no category filter, which is what the "所有" entry carries.
     */
    private Integer categoryId;
    /**
     * Stays null until the first successful ranking response, so the filter button does nothing
     * before then.
     */
    private List<RankingCatBean> catList;
    /**
     * Counts how many of the two first-page requests (ads and rankings) have finished since the
     * last reset.
     */
    private int refreshCount = 0;
    private RankingBean adRankingBean;

    /**
     * Writes the two bundle keys that onGetBundle reads back.
     */
    public static void open(BasicActivity context, int id, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", id);
        bundle.putString("group", title);
        context.startActivity(bundle, RankingActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            groupId = bundle.getInt("groupId");
            group = bundle.getString("group");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void init() {
        tv_title.setText(group);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the latest typed text, but it is only sent when a search, a refresh or a
                // category change triggers a request.
                searchContent = s.toString();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; any other action is left to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankingAdapter(datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes datas, which includes ad rows, so it cannot be used on
                // rankingList.
                RankingBean item = datas.get(position);
                if (item.getItemType() == RankingBean.IMG_ONE_BIG_AD) {
                    if (item.adBean != null) {
                        AdUtil.jumpBrowser(context, item.adBean.link);
                    }
                } else {
                    RankingDetailActivity.open(context, item.id);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The counter is reset before the two requests start, so their two completions
                // bring it to 2 and trigger a redraw.
                refreshCount = 0;
                getAdList();
                page = 1;
                getRankingList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more results skip refreshFinish and are drawn directly in the page > 1
                // branch.
                page++;
                getRankingList();
            }
        });
        // Load-more stays off until the first page shows that the server has more rows.
        refreshLayout.setEnableLoadMore(false);
        search();
    }

    /**
     * Same first-page sequence as pull-to-refresh, plus a loading dialog that only the ranking
     * callbacks dismiss.
     */
    private void search() {
        refreshCount = 0;
        getAdList();
        page = 1;
        showLoadingDialog();
        getRankingList();
    }

    private void getRankingList() {
        // Asks for 30 rows per page; categoryId and searchContent can be null.
        RetrofitClient.getInstance().getApi().getRankingList(groupId, categoryId, searchContent, 30, page).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<RankingPageBean>() {
                    @Override
                    public void onSuccess(RankingPageBean data) {
                        dismissLoadingDialog();
                        if(page == 1){
                            rankingList.clear();
                        }
                        // The category list is built once, from whichever response arrives first,
                        // and later responses do not change it.
                        if (catList == null || catList.size() == 0) {
                            RankingCatBean catBean = new RankingCatBean();
                            catBean.category_id = null;
                            catBean.category = "所有";
                            catList = new ArrayList<>();
                            catList.add(catBean);
                            if(data.getCategories() != null && data.getCategories().size() > 0){
                                catList.addAll(data.getCategories());
                            }
                        }
                        rankingList.addAll(data.getItems());
                        if (page == 1) {
                            refreshFinish();
                            // Example: with total 75, page 1 brings 30 rows and turns load-more
                            // on; page 3 reaches 75 and reports no more data.
                            if (rankingList.size() < data.getTotal()) {
                                refreshLayout.setEnableLoadMore(true);
                            } else {
                                refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            if (rankingList.size() >= data.getTotal()) {
                                refreshData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshData();
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                        // A failed first page still counts toward refreshFinish, so the refresh
                        // spinner stops once the ad request is also done.
                        if (page == 1) {
                            refreshFinish();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Nothing is drawn after only one completion; the second completion redraws the list and ends
     * the refresh animation.
     */
    private void refreshFinish() {
        refreshCount++;
        if (refreshCount >= 2) {
            refreshData();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Example: 12 ranking rows and 1 ad give r1 to r5, the ad, then r6 to r12, for 13 items; a
     * second ad would only appear once r10 exists.
     */
    private void refreshData() {
        datas.clear();
        List<RankingBean> list = new ArrayList<>();
        for (int i = 1; i <= rankingList.size(); i++) {
            list.add(rankingList.get(i - 1));
            // Ad k (counting from 0) is placed after ranking row 5(k+1), and only if adList has
            // that many ads.
            if (i / 5 > 0 && i % 5 == 0 && adList.size() > i / 5 - 1) {
                list.add(adList.get(i / 5 - 1));
            }
        }
        datas.addAll(list);
        // The empty-state view shows when there are no rows at all, ads included.
        if(datas.size() > 0){
            ll_no_data.setVisibility(View.GONE);
        }else{
            ll_no_data.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.btn_back, R.id.btn_filter})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_filter:
                // The popup only opens once the categories have been loaded.
                if (catList != null && catList.size() > 0) {
                    ChoseeRankingCatPopup popup = new ChoseeRankingCatPopup(context, catList);
                    popup.showAsDropDown(ll_search);
                }
                break;
        }
    }

    /**
     * Public so the category popup can report a choice; it stores the filter, updates the button
     * label and reloads from page 1.
     */
    public void chooseCat(Integer category_id, String category) {
        categoryId = category_id;
        btn_filter.setText(category);
        search();
    }

    /**
     * Ads already wrapped as RankingBean rows, ready for refreshData to insert into the list.
     */
    private List<RankingBean> adList = new ArrayList<>();

    /**
     * Each success or failure calls refreshFinish exactly once, which is one of the two
     * completions a first-page draw waits for.
     */
    private void getAdList() {
        RetrofitClient.getInstance().getApi().getAdList(allPositionId).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<AdBean>>() {
                    @Override
                    public void onSuccess(List<AdBean> data) {
                        // An empty ad list clears the old ads and still counts as one finished request.
                        if (data.size() == 0) {
                            adList.clear();
                            refreshFinish();
                        } else {
                            adList.clear();
                            RankingBean adRankingBean = null;
                            for (AdBean adBean : data) {
                                //广告
                                adRankingBean = new RankingBean();
                                adRankingBean.setItemType(RankingBean.IMG_ONE_BIG_AD);
                                adRankingBean.adBean = adBean;
                                adList.add(adRankingBean);
                            }
                            refreshFinish();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // On failure adList keeps whatever it held before, and the list is still
                        // drawn once the ranking request finishes.
                        super.onFail(error);
                        refreshFinish();
                    }
                });
    }
}
