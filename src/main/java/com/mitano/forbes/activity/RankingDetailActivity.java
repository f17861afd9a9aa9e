/*
 * Shows one ranking as a paged list with ad rows mixed in. init binds the adapter to datas and
 * sends two requests, getAdList and getRankingDetail. For page 1, each request calls refreshFinish
 * when it settles. Only the second such call rebuilds datas from rankingDetailList and adList
 * through refreshData. Later pages skip that counter and call refreshData directly. The first page
 * also drives initView, which builds the column header from the ranking's options. The fields
 * page, refreshCount, rankingDetailList and adList are shared by all these callbacks.
 */
package com.mitano.forbes.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.RankingDetailItemAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.RankingDetailBean;
import com.mitano.forbes.bean.RankingDetailItemBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RankingDetailActivity extends BasicActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Puts relationId in the bundle under the same key that onGetBundle reads back, so the two key
     * strings must match.
     */
    public static void open(BasicActivity context, int relationId) {
        Bundle bundle = new Bundle();
        bundle.putInt("relationId", relationId);
        context.startActivity(bundle, RankingDetailActivity.class);
    }

    /**
     * Id of the ranking to load, sent with every page request; it stays 0 if no bundle arrives.
     */
    private int relationId;
    @Override
    protected void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            relationId = bundle.getInt("relationId");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_ranking_detail;
    }

    /**
     * The list given to the adapter's constructor, and the list the click handler indexes by
     * position. refreshData clears and refills it in place rather than replacing it, then notifies
     * the adapter.
     */
    private List<RankingDetailItemBean> datas = new ArrayList<>();
    private RankingDetailItemAdapter adapter;
    /**
     * All ranking rows fetched so far across pages, without ads; refreshData merges it with
     * adList.
     */
    private List<RankingDetailItemBean> rankingDetailList = new ArrayList<>();
    private RankingDetailBean rankingDetail;
    /**
     * Sent unchanged with every ad-list request.
     */
    private int allPositionId = 5;
    /**
     * 1-based page index, read when getRankingDetail builds its request and again in its
     * callbacks.
     */
    private int page = 1;
    /**
     * Counts how many of the two page-1 requests have finished; it is reset to 0 before a
     * pull-to-refresh sends them again.
     */
    private int refreshCount = 0;
    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankingDetailItemAdapter(context, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RankingDetailItemBean item = datas.get(position);
                // Type 2 marks the ad rows built in getAdList; taps on ranking rows do nothing.
                if (item.getItemType() == 2){
                    if (item.adBean != null) {
                        AdUtil.jumpBrowser(context, item.adBean.link);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset the counter first so both new results are counted. page must be 1 before
                // getRankingDetail runs, because the request and its callback read it.
                refreshCount = 0;
                getAdList();
                page = 1;
                getRankingDetail();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getRankingDetail();
            }
        });
        // Load-more stays off until the first page reports a total larger than what has arrived.
        refreshLayout.setEnableLoadMore(false);

        // Only getRankingDetail's callbacks dismiss this dialog.
        showLoadingDialog();
        getAdList();
        getRankingDetail();
    }

    // Waits until both the ad list and the first ranking page have returned
    private void refreshFinish(){
        // The two results may arrive in either order. Nothing is redrawn until both have come in,
        // so a slow ad request holds back the first page.
        refreshCount++;
        if (refreshCount >= 2){
            refreshData();
            refreshLayout.finishRefresh();
        }
    }

    // Inserts the first ad after the 5th entry, then one more ad after every 20 entries
    private void refreshData(){
        datas.clear();
        List<RankingDetailItemBean> list = new ArrayList<>();
        // Example with 50 rows and 3 ads: i = 5 adds ad 0, i = 20 adds ad 1 and i = 40 adds ad 2.
        // An empty adList inserts nothing.
        for (int i = 1; i <= rankingDetailList.size(); i++) {
            list.add(rankingDetailList.get(i - 1));
            if (i == 5 && adList.size() > 0){
                list.add(adList.get(0));
            } else {
                // The checks pass only for i = 20, 40, 60 and so on. Ad number i / 20 is added
                // only if adList has more than that many entries, so with 3 ads nothing is added
                // at i = 60.
                if (i / 20 > 0 && i % 20 == 0){
                    if (adList.size() > i / 20) {
                        list.add(adList.get(i / 20));
                    }
                }
            }
        }
        datas.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void getRankingDetail(){
        // Requests 50 rows per page.
        RetrofitClient.getInstance().getApi().getRankingDetail(relationId, 50, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<RankingDetailBean>() {
                    @Override
                    public void onSuccess(RankingDetailBean data) {
                        dismissLoadingDialog();
                        // A first page replaces the header data and clears earlier rows before
                        // appending, so a refresh never keeps old pages.
                        if (page == 1){
                            rankingDetail = data;
                            initView();
                            rankingDetailList.clear();
                        }

                        List<RankingDetailItemBean> itemList = new ArrayList<>();
                        // Each inner list of data.items becomes one row item.
                        for (List<RankingDetailBean.ItemBean> list : data.items) {
                            RankingDetailItemBean rankingDetailItemBean = new RankingDetailItemBean();
                            rankingDetailItemBean.list = list;
                            itemList.add(rankingDetailItemBean);
                        }
                        rankingDetailList.addAll(itemList);

                        // Page 1 is shown only through refreshFinish; later pages are rebuilt at
                        // once.
                        if (page == 1){
                            refreshFinish();
                            // Example with total 120: page 1 gives 50 rows, so load-more turns on.
                            // Page 2 brings the count to 100 and finishLoadMore keeps it going.
                            // Page 3 reaches 120 and the footer reports no more data.
                            if (rankingDetailList.size() < data.pager.total) {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            if (rankingDetailList.size() >= data.pager.total){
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
                        // A failed first page still counts toward refreshFinish, so the ad result
                        // can be shown. A failed later page rolls page back, so the next load-more
                        // asks for the same page again.
                        if (page == 1){
                            refreshFinish();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private void initView(){
        if (rankingDetail == null){
            return;
        }

        // Title and description are joined with no separator.
        tv_title.setText(rankingDetail.title + rankingDetail.description);

        if (rankingDetail.options == null || rankingDetail.options.size() == 0){
            return;
        }

        int size = rankingDetail.options.size();
        int width;
        // More than five columns get a fixed 70 dp each; otherwise the screen width less 10 dp is
        // split evenly. For example, with 10 dp as 30 px, a 1080 px screen and 3 options give
        // (1080 - 30) / 3 = 350 px each.
        if (size > 5) {
            width = Dp2PxUtil.dip2px(context, 70);
        } else {
            width = (Dp2PxUtil.getScreenWidth(context) - Dp2PxUtil.dip2px(context, 10)) / size;
        }
        adapter.optionsSize = size;
        ll_head.setVisibility(View.VISIBLE);
        // Cleared before adding, so a second first page (after a refresh) does not duplicate the
        // columns.
        ll_head.removeAllViews();
        for (int i = 0; i < size; i++) {
            RankingDetailBean.OptionsBean item = rankingDetail.options.get(i);
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setPadding(0, 0, Dp2PxUtil.dip2px(context, 5), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setTextSize(13);
            textView.setMaxLines(2);
            textView.setText(item.title);
            ll_head.addView(textView);
        }
    }

    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private List<RankingDetailItemBean> adList = new ArrayList<>();
    private void getAdList(){
        RetrofitClient.getInstance().getApi().getAdList(allPositionId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<AdBean>>() {
                    @Override
                    public void onSuccess(List<AdBean> data) {
                        // Both branches clear adList and call refreshFinish, so an empty response
                        // removes the earlier ads on refresh.
                        if (data.size() == 0){
                            adList.clear();
                            refreshFinish();
                        } else {
                            adList.clear();
                            for (AdBean adBean : data) {
                                RankingDetailItemBean adRankingDetailItemBean = new RankingDetailItemBean();
                                // Type 2 is how the click handler tells these ad rows apart from
                                // ranking rows.
                                adRankingDetailItemBean.setItemType(2);
                                adRankingDetailItemBean.adBean = adBean;
                                adList.add(adRankingDetailItemBean);
                            }
                            refreshFinish();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        // A failed ad request still counts toward refreshFinish, so the ranking is
                        // shown with whatever adList already held.
                        refreshFinish();
                    }
                });
    }
}
