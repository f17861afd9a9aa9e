/*
 * Shows one news channel as a paged, pull-to-refresh list, with a swipeable pager of recommended
 * stories in the header and ad rows mixed into the feed. init takes the channel from the fragment
 * arguments, and lazyLoad picks the channel's ad position ids, builds the list and header, and
 * starts a refresh. A refresh fires three requests. The ad list and page 1 of the news both report
 * to refreshFinish, which merges them into datas only after both have answered. The recommended
 * stories fill the header pager on their own. Load-more fetches further news pages and rebuilds
 * the merged list with the ads already held.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.adapter.NewsHeaderPagerAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.NewsHeaderBean;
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
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseLazyLoadFragment {

    /**
     * Set only when the arguments carry it. Without it lazyLoad builds nothing and no request is
     * made.
     */
    private ChannelBean channelBean;
    /**
     * Merged rows shown by the adapter: the news from newsList with entries of adList inserted
     * between them. refreshData rebuilds it from scratch each time.
     */
    private List<NewsBean> datas = new ArrayList<>();
    /**
     * Raw news rows from all pages loaded so far, without ads.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private NewsAdapter adapter;
    private NewsHeaderPagerAdapter newsHeaderPagerAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    private UltraViewPager ultraViewPager;
    private int page = 1;
    /**
     * The three ad position ids stay -1 for a channel title not matched in lazyLoad unless AdUtil
     * supplies one. A positionId of -1 makes getAdList skip its request.
     */
    private int positionId = -1;
    private int topPositionId = -1;
    private int articlePositionId = -1;//列表每一项广告位
    /**
     * Counts finished refresh parts. The merge waits for two: one from getAdList and one from page
     * 1 of getNews.
     */
    private int refreshCount = 0;
    private NewsBean adNewsBean;
    private List<NewsHeaderBean> newsHeaderList = new ArrayList<>();
    private List<NewsBean> adList = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void init() {
        if (getArguments() != null && getArguments().getSerializable("ChannelBean") != null) {
            channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("NewsFragment -- lazyLoad");
        if (channelBean != null) {
            LogUtil.i("NewsFragment -- lazyLoad -- " + channelBean.title);

            //设置广告位ID
            if (channelBean.title.equals("富豪")) {
                positionId = 9;
                topPositionId = 8;
                articlePositionId = 14;
            } else if (channelBean.title.equals("创业")) {
                positionId = 10;
                topPositionId = 11;
                articlePositionId = 15;
            } else if (channelBean.title.equals("科技")) {
                positionId = 13;
                topPositionId = 12;
                articlePositionId = 17;
            } else if (channelBean.title.equals("商业")) {
                positionId = 19;
                topPositionId = 20;
                articlePositionId = 21;
            } else if (channelBean.title.equals("城市")) {
                positionId = 22;
                topPositionId = 23;
                articlePositionId = 24;
            } else if (channelBean.title.equals("投资")) {
                positionId = 25;
                topPositionId = 26;
                articlePositionId = 27;
            } else if (channelBean.title.equals("生活") || channelBean.title.equals("生活·文娱")) {
                positionId = 28;
                topPositionId = 29;
                articlePositionId = 30;
            } else if (channelBean.title.equals("美食")) {
                positionId = 31;
                topPositionId = 33;
                articlePositionId = 32;
            } else if (channelBean.title.equals("活动")) {
                positionId = 34;
                topPositionId = 35;
                articlePositionId = 36;
            } else if (channelBean.title.equals("品牌之声")) {
                positionId = 37;
                topPositionId = 38;
                articlePositionId = 39;
            } else if (channelBean.title.equals("FGA")) {
                positionId = 44;
                topPositionId = 46;
                articlePositionId = 45;
            } else if (channelBean.title.equals("领导力")) {
                positionId = 47;
                topPositionId = 49;
                articlePositionId = 48;
            } else if (channelBean.title.equals("创新")) {
                positionId = 50;
                topPositionId = 52;
                articlePositionId = 51;
            } else if (channelBean.title.equals("女性")) {
                positionId = 53;
                topPositionId = 55;
                articlePositionId = 54;
            }

            // The table values are passed to AdUtil along with the title, and whatever it returns
            // is used from here on.
            positionId = AdUtil.getPositionId(channelBean.title, positionId);
            topPositionId = AdUtil.getTopPositionId(channelBean.title, topPositionId);
            articlePositionId = AdUtil.getArticlePositionId(channelBean.title, articlePositionId);//列表广告位

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new NewsAdapter(context, datas);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    NewsBean bean = datas.get(position);
                    // Ad rows open their link in a browser. Every other row opens the article with
                    // this channel's article ad position id.
                    if (bean.getItemType() == NewsBean.IMG_ONE_BIG_AD || bean.getItemType() == NewsBean.IMG_ONE_BIG_AD_MOD) {
                        if (bean.adBean != null) {
                            AdUtil.jumpBrowser(context, bean.adBean.link);
                        }
                    } else {
                        ArticleActivity.open(context, bean.id, articlePositionId);
                    }
                }
            });
            // Building the header here also assigns ultraViewPager, which getRecommendNews writes
            // to once the refresh starts.
            adapter.addHeaderView(getHeaderView());
            recyclerView.setAdapter(adapter);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Reset before the counted requests start, because getAdList calls
                    // refreshFinish at once when there is no ad position.
                    refreshCount = 0;
                    getAdList();//广告
                    getRecommendNews();//推荐新闻
                    // Set to 1 before getNews so its callback treats the answer as a first page.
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

    private void refreshFinish() {
        // If the ad list answers first, the count goes to 1 and nothing is shown. When page 1 of
        // the news arrives, it reaches 2, the list is merged and the indicator stops. Either order
        // works, and failures count as well.
        refreshCount++;
        if (refreshCount >= 2) {
            refreshData();
            refreshLayout.finishRefresh();
        }
    }

    private void refreshData() {
        datas.clear();
        List<NewsBean> list = new ArrayList<>();
        // Walks the news 1-based and puts one ad after every fifth item, starting with the third,
        // while ads remain: i = 3 inserts ad 0, i = 8 ad 1, i = 13 ad 2. With 10 news and 1 ad,
        // the result has 11 rows and the ad is fourth.
        for (int i = 1; i <= newsList.size(); i++) {
            list.add(newsList.get(i - 1));
            if ((i % 5) == 3 && adList.size() > (i / 5)) {
                list.add(adList.get(i / 5));
            }
        }
        datas.addAll(list);

        // Ads are only inserted after news items, so the empty view shows exactly when newsList is
        // empty.
        if (datas.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    private void getNews() {
        RetrofitClient.getInstance().getApi().getNews(channelBean.channel_id, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<NewsBean> data) {
                        // Page 1 replaces the news but is merged only through refreshFinish, so it
                        // waits for the ad list. Later pages merge at once with the ads already
                        // held.
                        if (page == 1) {
                            newsList.clear();
                        }
                        newsList.addAll(data.getList());

                        if (page == 1) {
                            refreshFinish();
                            if (newsList.size() < data.getTotal()) {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            // Counts news rows only, not the inserted ads, against the server
                            // total.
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
                        // A failed page 1 still counts as one refresh part, so the indicator stops
                        // and the news held from before is merged with the current ads.
                        if (page == 1) {
                            refreshFinish();
                        } else {
                            // The failed page is asked for again on the next load-more.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private void getRecommendNews() {
        RetrofitClient.getInstance().getApi().getRecommendNews(channelBean.channel_id)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<NewsHeaderBean>>() {
                    @Override
                    public void onSuccess(List<NewsHeaderBean> data) {
                        // The pager adapter holds newsHeaderList, so the list is replaced in place
                        // and the pager refreshed. This request does not count toward
                        // refreshFinish.
                        newsHeaderList.clear();
                        newsHeaderList.addAll(data);
                        if (newsHeaderList.size() > 0) {
                            ultraViewPager.setVisibility(View.VISIBLE);
                            ultraViewPager.refresh();
                            // With two or more stories, the pager opens on the second one.
                            if (newsHeaderList.size() > 1) {
                                ultraViewPager.setCurrentItem(1);
                            }
                        } else {
                            ultraViewPager.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private View getHeaderView() {
        // Inflated without a parent because the adapter attaches it as a header.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_news_header, null);
        ultraViewPager = view.findViewById(R.id.ultra_viewpager);
        newsHeaderPagerAdapter = new NewsHeaderPagerAdapter(context, newsHeaderList, articlePositionId);
        ultraViewPager.setAdapter(newsHeaderPagerAdapter);
        // Each page takes 0.9 of the pager width, so parts of its neighbours show at the sides.
        ultraViewPager.setMultiScreen(0.9f);
        ultraViewPager.setItemRatio(1.0d);
        ultraViewPager.setRatio(2.0f);
        ultraViewPager.setAutoMeasureHeight(true);
        return view;
    }

    private void getAdList() {
        // With no ad position, this part counts as done at once so the refresh can still finish.
        if (positionId == -1) {
            refreshFinish();
        } else {
            RetrofitClient.getInstance().getApi().getAdList(positionId)
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<List<AdBean>>() {
                        @Override
                        public void onSuccess(List<AdBean> data) {
                            // Every branch calls refreshFinish once, so the count still reaches
                            // two. An empty result removes the ad rows of the previous refresh.
                            if (data.size() == 0) {
                                adList.clear();
                                refreshFinish();
                            } else {
                                adList.clear();
                                for (AdBean adBean : data) {
                                    // Each ad becomes a NewsBean of type IMG_ONE_BIG_AD carrying
                                    // its AdBean, so the click handler treats it as an ad row.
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
                            super.onFail(error);
                            // A failed ad request still counts as one part and leaves the previous
                            // adList in place.
                            refreshFinish();
                        }
                    });
        }
    }

}
