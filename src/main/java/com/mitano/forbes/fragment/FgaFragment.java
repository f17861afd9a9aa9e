/*
 * Shows one channel's news in a RecyclerView whose header holds a carousel of recommended items
 * and, when the channel has children, a tab strip that switches which channel is listed. lazyLoad
 * resolves the ad ids, builds the header before the first refresh, and wires pull-to-refresh and
 * load-more. Each refresh resets refreshCount and starts three requests: ads, recommended items
 * and page 1 of news. Only the ad and page-1 callbacks call refreshFinish, so the list is rebuilt
 * once both have reported. refreshData interleaves adList into newsList to fill datas, and later
 * pages append to newsList and rebuild directly.
 */
package com.mitano.forbes.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import com.mitano.forbes.widget.CustomTabView;
import com.liang.jtab.indicator.JIndicator;
import com.liang.jtab.listener.OnTabSelectedListener;
import com.liang.widget.JTabLayout;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.DataUtils;
import com.library.utils.Dp2PxUtil;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class FgaFragment extends BaseLazyLoadFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    private NewsAdapter adapter;
    /**
     * Backing list handed to NewsAdapter; it is only cleared and refilled in place, then the
     * adapter is notified.
     */
    private List<NewsBean> datas = new ArrayList<>();
    /**
     * Page number sent to getNews: reset to 1 on refresh, incremented on load-more, and stepped
     * back when a later page fails.
     */
    private int page = 1;
    private ChannelBean channelBean;
    /**
     * Starts as the channel's own id and is overwritten by the selected child tab; getNews sends
     * this value, while getRecommendNews always uses channelBean's id.
     */
    private int channelId; // 当前频道id
    /**
     * News items gathered across pages, without ads; refreshData builds datas from it.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private NewsBean adNewsBean;
    /**
     * -1 means no list ad slot, in which case getAdList skips its request and counts itself as
     * done at once.
     */
    private int positionId = -1;
    private int topPositionId = -1;
    private int articlePositionId = -1;
    /**
     * Number of refresh callbacks reported since the last pull; refreshFinish rebuilds the list
     * when it reaches 2.
     */
    private int refreshCount = 0;

    private UltraViewPager ultraViewPager;
    private JTabLayout tab_layout;
    private NewsHeaderPagerAdapter newsHeaderPagerAdapter;
    private List<NewsHeaderBean> newsHeaderList = new ArrayList<>();
    private List<ChannelBean> childChannelList = new ArrayList<>();

    /**
     * Ads wrapped as NewsBean rows, kept in reply order; entry k goes after news item 5k+3.
     */
    private List<NewsBean> adList = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.fragment_news;
    }

    /**
     * Reads the channel from the arguments; without it channelBean stays null and lazyLoad sets
     * nothing up.
     */
    @Override
    protected void init() {
        if (getArguments() != null) {
            if (getArguments().getSerializable("ChannelBean") != null) {
                channelBean = (ChannelBean)getArguments().getSerializable("ChannelBean");
            }
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("FgaFragment -- lazyLoad");
        if (channelBean != null) {
            channelId = channelBean.channel_id;
            LogUtil.i("NewsFragment -- lazyLoad -- " + channelBean.title);
            // Each known title picks a default trio of list, top and article ad ids; an unmatched
            // title leaves all three at -1.
            if (channelBean.title.equals("富豪")) {
                // 列表中间广告位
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
            // The table values go to AdUtil as the defaults for this title, and what AdUtil
            // returns is what the fragment keeps.
            positionId = AdUtil.getPositionId(channelBean.title, positionId);
            topPositionId = AdUtil.getTopPositionId(channelBean.title, topPositionId);
            articlePositionId = AdUtil.getArticlePositionId(channelBean.title, articlePositionId);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter reads datas directly, so every later rebuild only needs
            // notifyDataSetChanged.
            adapter = new NewsAdapter(context, datas);
            // 注册条目点击事件监听

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ad rows open their link in a browser when an AdBean is attached; every other
                    // row opens the article, passing articlePositionId as it is at click time.
                    NewsBean bean = datas.get(position);
                    if (bean.getItemType() == NewsBean.IMG_ONE_BIG_AD || bean.getItemType() == NewsBean.IMG_ONE_BIG_AD_MOD) {
                        if (bean.adBean != null) AdUtil.jumpBrowser(context, bean.adBean.link);
                    } else {
                        // 打开文章详情页面
                        ArticleActivity.open(context, bean.id, articlePositionId);
                    }
                }
            });
            // 添加头部view
            adapter.addHeaderView(getHeaderView());
            // By this point getHeaderView has run, so ultraViewPager exists for getRecommendNews
            // and, when children exist, channelId already points at the first child.
            recyclerView.setAdapter(adapter);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // 刷新
                    refreshCount = 0;
                    // refreshCount was zeroed first so that both callbacks count toward this
                    // refresh, including the one that getAdList makes synchronously when
                    // positionId is -1.
                    getAdList();
                    getRecommendNews();
                    // page is reset before getNews so onSuccess treats the reply as page 1,
                    // clearing newsList and reporting to refreshFinish.
                    page = 1;
                    getNews();
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // 上拉加载
                    page++;
                    // page was advanced first; if this request fails, onFail steps it back.
                    getNews();
                }
            });

            // 首次进来禁用加载更多
            refreshLayout.setEnableLoadMore(false);
            // 首次进来进行刷新
            refreshLayout.autoRefresh();
        }
    }

    // 刷新结束
    private void refreshFinish() {
        // Each of the two refresh callbacks adds one; on the second, datas is rebuilt and the
        // spinner stops, and until then the old rows stay on screen.
        refreshCount++;
        if (refreshCount >= 2) {
            // 广告和资讯两个接口都返回后才进行刷新
            refreshData();
            refreshLayout.finishRefresh();
        }
    }

    // 填充数据
    private void refreshData() {
        datas.clear();
        List<NewsBean> list = new ArrayList<>();
        // i counts news items from 1; whenever i % 5 == 3, the ad at index i/5 follows if it
        // exists. With 10 news and 2 ads, i=3 adds ad 0 and i=8 adds ad 1, giving 12 rows; with 1
        // ad only i=3 gets one.
        for (int i = 1; i <= newsList.size(); i++) {
            list.add(newsList.get(i - 1));
            // 第3、8、13条加一条广告
            if (i % 5 == 3 && adList.size() > i/5) {
                list.add(adList.get(i/5));
            }
        }
        datas.addAll(list);
        // datas is empty only when newsList is, since ads are placed only after news items; then
        // the no-data view shows.
        if (datas.size() > 0){
            ll_no_data.setVisibility(View.GONE);
        }else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void getNews() {
        RetrofitClient.getInstance().getApi()
                .getNews(channelId, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<NewsBean> response) {
                        // Page 1 replaces the accumulated list; later pages append to it.
                        if (page == 1) newsList.clear();
                        newsList.addAll(response.getList());
                        if (page == 1) {
                            // Page 1 goes through the shared counter, so its rows appear only
                            // after the ad request has also reported.
                            refreshFinish();
                            // Load-more stays disabled until a first page arrives with fewer items
                            // than the server's total, e.g. 20 of 57.
                            if (newsList.size() < response.getTotal())
                                refreshLayout.setEnableLoadMore(true); // 当数据大于一页时
                        } else {
                            // Later pages rebuild at once without the counter; when newsList
                            // reaches the total, load-more closes with no more data.
                            if (newsList.size() >= response.getTotal()) {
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
                        // A failed first page still counts toward the refresh, so the spinner can
                        // finish; a failed later page is asked for again on the next load-more.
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
     * 获取推荐资讯
     */
    private void getRecommendNews() {
        // Uses the parent channel's id, so every refresh asks for the parent's items whichever
        // child tab is selected.
        RetrofitClient.getInstance().getApi(). getRecommendNews(channelBean.channel_id)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<NewsHeaderBean>>() {
                    @Override
                    public void onSuccess(List<NewsHeaderBean> response) {
                        // The list given to newsHeaderPagerAdapter is refilled in place and the
                        // carousel refreshed; with two or more items it starts on index 1, and an
                        // empty reply hides it.
                        newsHeaderList.clear();
                        newsHeaderList.addAll(response);
                        if (newsHeaderList.size() > 0) {
                            ultraViewPager.setVisibility(View.VISIBLE);
                            ultraViewPager.refresh();
                            if (newsHeaderList.size() > 1) ultraViewPager.setCurrentItem(1);
                        } else {
                            ultraViewPager.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private View getHeaderView() {
        // Inflated without a parent view; the adapter adds it as the list header.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_news_header, null);
        ultraViewPager = headerView.findViewById(R.id.ultra_viewpager);
        tab_layout = headerView.findViewById(R.id.tab_layout);
        // articlePositionId is passed as an int, so the adapter gets the value current here; later
        // reassignments, including on tab selection, do not reach it.
        newsHeaderPagerAdapter = new NewsHeaderPagerAdapter(context, newsHeaderList, articlePositionId);
        ultraViewPager.setAdapter(newsHeaderPagerAdapter);
        ultraViewPager.setMultiScreen(0.9f);
        ultraViewPager.setItemRatio(1.0d);
        ultraViewPager.setRatio(2.0f);
        ultraViewPager.setAutoMeasureHeight(true);
        // 有子频道时显示分类标签
        if (!DataUtils.isEmpty(channelBean.child)) {
            // Tab positions index into childChannelList, because tabs are added below in the same
            // order.
            childChannelList.addAll(channelBean.child);
            tab_layout.setVisibility(View.VISIBLE);
            JIndicator jIndicator = new JIndicator();
            jIndicator.setType(1);
            jIndicator.setGravity(Gravity.CENTER);
            jIndicator.setWidthScale(1f);
            jIndicator.setHeight(Dp2PxUtil.dip2px(context,40));
            jIndicator.setTransitionScroll(false);
            jIndicator.setRadius(Dp2PxUtil.dip2px(context,4));
            jIndicator.setColor(Color.parseColor("#8C734B"));
            tab_layout.setIndicator(jIndicator);
            tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 13), 0, Dp2PxUtil.dip2px(context, 13), 0);
            tab_layout.addOnTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    // Selecting a tab lists that child: channelId switches, and when the child
                    // shares the parent's id the parent's title is used for the ad lookup. The
                    // current positionId and articlePositionId serve as AdUtil defaults,
                    // topPositionId is left as it is, and autoRefresh runs onRefresh, resetting
                    // page and the counter.
                    ChannelBean selectedChannelBean = childChannelList.get(position);
                    channelId = selectedChannelBean.channel_id;
                    String channelTitle = selectedChannelBean.title;
                    if (channelId == channelBean.channel_id) {
                        channelTitle = channelBean.title;
                    }
                    positionId = AdUtil.getPositionId(channelTitle, positionId);
                    articlePositionId = AdUtil.getArticlePositionId(channelTitle, articlePositionId);
                    refreshLayout.autoRefresh();
                }

                @Override
                public void onTabReselected(int position) {

                }
            });
            // Inside this loop channelBean is the loop variable, shadowing the field, so each tab
            // gets its child's title.
            for (ChannelBean channelBean : childChannelList) {
                CustomTabView tabView = new CustomTabView(context);
                tabView.setTitle(channelBean.title);
                tab_layout.addTab(tabView);
            }
            // Makes the first child current with the same id and ad lookup as onTabSelected, so
            // the first refresh lists it.
            ChannelBean selectedChannelBean = childChannelList.get(0);
            channelId = selectedChannelBean.channel_id;
            String channelTitle = selectedChannelBean.title;
            if (channelId == channelBean.channel_id) {
                channelTitle = channelBean.title;
            }
            positionId = AdUtil.getPositionId(channelTitle, positionId);
            articlePositionId = AdUtil.getArticlePositionId(channelTitle, articlePositionId);
        }
        return headerView;
    }

    /**
     * 获取广告列表
     */
    private void getAdList() {
        // With no list ad slot the request is skipped and this half of the refresh counts as done
        // immediately.
        if (positionId == -1) {
            // 无广告位
            refreshFinish();
        } else {
            RetrofitClient.getInstance().getApi()
                    .getAdList(positionId)
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<List<AdBean>>() {
                        @Override
                        public void onSuccess(List<AdBean> response) {
                            // A successful reply always replaces the old ads, so an empty reply
                            // leaves none.
                            adList.clear();
                            if (DataUtils.isEmpty(response)) {
                                // 无广告
                                refreshFinish();
                            } else {
                                // 添加广告
                                for (AdBean adBean : response) {
                                    // Each ad becomes a NewsBean of type IMG_ONE_BIG_AD, the type
                                    // onItemClick checks to tell ad rows from news.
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
                            // On failure adList keeps the previous refresh's ads, and the refresh
                            // still completes.
                            super.onFail(error);
                            // 广告请求出错，不加广告
                            refreshFinish();
                        }
                    });
        }
    }
}
