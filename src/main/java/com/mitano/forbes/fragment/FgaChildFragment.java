/*
 * Shows one channel's news feed with ads mixed into it. lazyLoad picks three ad position ids from
 * the channel title, builds the adapter and starts a refresh. A refresh starts two requests, news
 * page 1 and the ad list. refreshFinish counts their completions, so the merged list is rebuilt
 * only once both have returned, whether they succeeded or failed. News rows collect in newsList
 * and ads in adList, and refreshData merges them into datas, the list the adapter shows. Load-more
 * fetches further news pages and rebuilds the merged list with the ads from the latest refresh.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FgaChildFragment extends BaseLazyLoadFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    private NewsAdapter adapter;

    private ChannelBean channelBean;
    private NewsBean adNewsBean;
    /**
     * Merged rows shown by the adapter; rebuilt from newsList and adList on every refreshData.
     */
    private List<NewsBean> datas = new ArrayList<>();
    /**
     * All news rows fetched so far, in page order, without ads.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private int page = 1;

    /**
     * -1 means no ad position, in which case getAdList sends no request.
     */
    private int positionId = -1;
    private int topPositionId = -1;
    private int articlePositionId = -1;
    /**
     * Completions counted for the current refresh; reset to 0 before its two requests start.
     */
    private int refreshCount = 0;

    /**
     * Ads already wrapped as NewsBean rows, in the order the server returned them.
     */
    private List<NewsBean> adList = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void init() {
        if (getArguments() != null) {
            if (getArguments().getSerializable("ChannelBean") != null) {
                channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
            }
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("FgaChildFragment -- lazyLoad");
        if (channelBean != null) {
            LogUtil.i("FgaChildFragment -- lazyLoad -- " + channelBean.title);
            // Five known channel titles each get a fixed trio of ids; any other title starts from
            // -1 before AdUtil is consulted.
            if (channelBean.title.equals("最新要闻")) {
                positionId = 44;
                topPositionId = 46;
                articlePositionId = 45;
            } else if (channelBean.title.equals("FGA创新企业家")) {
                positionId = 57;
                topPositionId = 59;
                articlePositionId = 58;
            } else if (channelBean.title.equals("FGA中西部企业家")) {
                positionId = 60;
                topPositionId = 62;
                articlePositionId = 61;
            } else if (channelBean.title.equals("FGA无人新零售品牌联盟")) {
                positionId = 63;
                topPositionId = 65;
                articlePositionId = 64;
            } else if (channelBean.title.equals("FGA精英企业家")) {
                positionId = 66;
                topPositionId = 68;
                articlePositionId = 67;
            }
            // Each id is passed through AdUtil together with the title, and whatever AdUtil
            // returns replaces the value.
            positionId = AdUtil.getPositionId(channelBean.title, positionId);
            topPositionId = AdUtil.getTopPositionId(channelBean.title, topPositionId);
            articlePositionId = AdUtil.getArticlePositionId(channelBean.title, articlePositionId);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new NewsAdapter(context, datas);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    NewsBean newsBean = datas.get(position);
                    // Ad rows open their link through AdUtil.jumpBrowser, and only if the ad data
                    // is present. Every other row opens the article with articlePositionId.
                    if (newsBean.getItemType() == NewsBean.IMG_ONE_BIG_AD || newsBean.getItemType() == NewsBean.IMG_ONE_BIG_AD_MOD) {
                        if (newsBean.adBean != null) {
                            AdUtil.jumpBrowser(context, newsBean.adBean.link);
                        }
                    } else {
                        ArticleActivity.open(context, newsBean.id, articlePositionId);
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // The counter is reset before either request starts. getAdList may call
                    // refreshFinish straight away when there is no ad position, and a count left
                    // over from the last refresh would end this one early.
                    refreshCount = 0;
                    getAdList();
                    page = 1;
                    getNews();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    page++;
                    getNews();
                }
            });
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.autoRefresh();
        }
    }

    // a refresh finishes once both the news and the ad requests have completed
    private void refreshFinish() {
        refreshCount++;
        // Each refresh makes exactly two calls here: one from getNews for page 1 and one from
        // getAdList, on success or failure alike.
        if (refreshCount >= 2) {
            refreshData();
            refreshLayout.finishRefresh();
        }
    }

    private void refreshData() {
        datas.clear();

        // insert one ad after the 3rd, 8th, 13th ... news item
        List<NewsBean> list = new ArrayList<>();
        // Take 10 news rows and 1 ad. At i = 3, 3 % 5 == 3 and 1 > 0, so ad 0 follows news 3. At i
        // = 8, 8 / 5 = 1 but only one ad exists, so nothing is added and the merged list has 11
        // rows.
        for (int i = 1; i <= newsList.size(); i++) {
            list.add(newsList.get(i - 1));
            if (i % 5 == 3 && adList.size() > i / 5) {
                list.add(adList.get(i / 5));
            }
        }
        datas.addAll(list);
        if (datas.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void getNews() {
        RetrofitClient.getInstance().getApi().getNews(channelBean.channel_id, page).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<NewsBean> data) {
                        if (page == 1) {
                            newsList.clear();
                        }
                        // Page 1 is not shown yet; it waits in newsList until refreshFinish sees
                        // the ad side done too.
                        newsList.addAll(data.getList());
                        if (page == 1) {
                            refreshFinish();
                            if (newsList.size() < data.getTotal())
                                refreshLayout.setEnableLoadMore(true);
                        } else {
                            // Later pages rebuild the whole merged list at once. No new ad request
                            // is made, so the adList from the last refresh is reused.
                            if (newsList.size() >= data.getTotal()) {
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
                        super.onFail(error);
                        // A failed first page still counts toward the two calls, so the refresh
                        // indicator always stops; a failed later page is asked for again on the
                        // next load-more.
                        if (page == 1)
                            refreshFinish();
                        else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private void getAdList() {
        // With no ad position the ad side counts as done immediately, so the refresh waits only on
        // the news.
        if (positionId == -1) {
            refreshFinish();
        } else {
            RetrofitClient.getInstance().getApi().getAdList(positionId).compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<List<AdBean>>() {
                        @Override
                        public void onSuccess(List<AdBean> data) {
                            // An empty reply clears the old ads so none are inserted. Otherwise
                            // each ad is wrapped in a NewsBean of type IMG_ONE_BIG_AD, the type
                            // the click handler treats as an ad.
                            if (data.size() == 0) {
                                adList.clear();
                                refreshFinish();
                            } else {
                                adList.clear();
                                for (AdBean adBean : data) {
                                    NewsBean adNewsBean = new NewsBean();
                                    adNewsBean.setItemType(NewsBean.IMG_ONE_BIG_AD);
                                    adNewsBean.adBean = adBean;
                                    adList.add(adNewsBean);
                                }
                                refreshFinish();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // adList is left untouched on failure, so the ads from the previous
                            // refresh are still mixed into the rebuilt list.
                            super.onFail(error);
                            refreshFinish();
                        }
                    });
        }
    }
}
