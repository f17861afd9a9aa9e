/*
 * Shows a detail screen whose list is bound to an empty news list, under a header built entirely
 * on the device. getHeaderView creates six RankingContentBean items, the last one as type 2, and
 * inflates one layout per item into ll_ranking_list. No request is made. Pull-to-refresh just ends
 * after a delay, and load-more immediately reports that no more data exists.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.RankingContentBean;
import com.library.activity.BasicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RankingPeopleDetailActivity extends BasicActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The incoming bundle is ignored.
     */
    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_ranking_people_detail;
    }

    /**
     * Nothing in this screen adds to this list.
     */
    private List<NewsBean> datas = new ArrayList<>();
    private NewsAdapter adapter;
    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(context, datas);
        adapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh animation after 2000 ms without loading anything.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    private View getHeaderView(){
        // Inflated without a parent, so the root LayoutParams from the XML are not applied; the
        // adapter then places the view as its header.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_ranking_people_detail_header, null);
        LinearLayout ll_ranking_list = headerView.findViewById(R.id.ll_ranking_list);
        List<RankingContentBean> datas = new ArrayList<>();
        for (int i = 1 ; i <= 6 ;i++){
            RankingContentBean rankingContentBean = new RankingContentBean();
            // Rows 1 to 5 are type 1 and row 6 is type 2.
            if (i == 6){
                rankingContentBean.setItemType(2);
            } else {
                rankingContentBean.setItemType(1);
            }
            rankingContentBean.setTitle("我是第"+ i +"条标题");
            rankingContentBean.setContent("第"+ i +"条内容");
            datas.add(rankingContentBean);
        }
        for (RankingContentBean rankingContentBean : datas) {
            View view;
            // Type 2 inflates the big single-image ad layout; every other row inflates the ranking
            // row layout.
            if (rankingContentBean.getItemType() == 2){
                view = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_ranking, null);
            }

            // Views are appended in list order, so the ad layout ends up last.
            ll_ranking_list.addView(view);
        }
        return headerView;
    }

    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
