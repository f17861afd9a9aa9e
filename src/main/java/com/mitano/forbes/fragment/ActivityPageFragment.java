/*
 * Runs the activities tab. It shows a vertical list of activity-channel news articles under one
 * inflated header, and the header holds a recommended-news carousel, a short activity list with
 * one optional ad row, and a four-at-a-time grid of newest activities. Each pull-to-refresh fires
 * independent requests through RetrofitClient. Each request is bound to this fragment's lifecycle
 * and delivered on the main thread, and each callback refills its own list and updates header
 * views found in getHeaderView. The activity request and the ad request can finish in either
 * order, so both report to a shared counter that builds the activity list only on the second
 * report.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ActivityDetailActivity;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.adapter.ActivityHeaderPagerAdapter;
import com.mitano.forbes.adapter.NewestActivityAdapter;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.adapter.NewsHeaderPagerAdapter;
import com.mitano.forbes.bean.ActivityBean;
import com.mitano.forbes.bean.ActivityTicketBean;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.NewestActivityBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.NewsHeaderBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.library.activity.BasicFragment;
import com.library.utils.GlideUtil;
import com.library.utils.LogUtil;
import com.library.widget.NGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: ActivityPageFragment
 * Description: 活动模块 ActivityPageFragment
 * */
public class ActivityPageFragment extends BasicFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private NewsAdapter adapter;
    /**
     * Backing list handed to NewsAdapter in init; getNews clears and appends to this same object
     * rather than replacing it, and the item-click handler indexes into it by position.
     */
    private List<NewsBean> datas = new ArrayList<>();
    /**
     * 1-based page for getActivityNews. Refresh sets it to 1, load-more increments it before
     * requesting, and a failed load-more decrements it so the next attempt retries the same page.
     */
    private int page = 1;

    /**
     * Ad position passed to getAdList; a value of -1 skips that request while still reporting
     * completion to loadActivityAd.
     */
    private int positionId = 34;
    private int topPositionId = 35;

    private ActivityHeaderPagerAdapter activityHeaderPagerAdapter;
    private NewsHeaderPagerAdapter newsHeaderPagerAdapter;
    private UltraViewPager ultraViewPager;
    private LinearLayout ll_activity;
    private LinearLayout ll_newest_activity;
    private TextView btn_another_group;
    private NGridView gv_newest_activity;
    private LinearLayout ll_newest_news;
    private NewestActivityAdapter newestActivityAdapter;
    /**
     * Passed with the article id to ArticleActivity.open and to the header pager adapter.
     */
    private int articlePositionId = 36;
    /**
     * 1-based page of the newest-activity grid at four items per page; reset to 1 on refresh and
     * on each new response, and advanced or wrapped by the another-group button.
     */
    private int newsetActivityPage = 1;

    /**
     * Refilled in place by getRecommendNews; this same object is given to the pager adapter in
     * getHeaderView.
     */
    private List<NewsHeaderBean> newsHeaderList = new ArrayList<>();
    private List<ActivityBean> recommendActivitylist = new ArrayList<>();
    /**
     * Activities rendered into ll_activity, trimmed to four in getActivities and possibly grown by
     * one ad row in loadActivityAd.
     */
    private List<ActivityBean> activitylist = new ArrayList<>();
    /**
     * Full newest-activity response; newestActivitylist holds the current four-item window of it
     * and is the list given to NewestActivityAdapter.
     */
    private List<NewestActivityBean> newestActivityAlllist = new ArrayList<>();
    private List<NewestActivityBean> newestActivitylist = new ArrayList<>();
    private boolean loadNewestActivity = false;
    @Override
    protected int getViewId() {
        return R.layout.fragment_activity_page;
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(context, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the article whose id is on the clicked row of datas, tagged with
                // articlePositionId.
                ArticleActivity.open(context, datas.get(position).id, articlePositionId);
            }
        });
        // The header must be built before any request callback runs, because getHeaderView assigns
        // the carousel, container and grid fields those callbacks touch; autoRefresh at the end of
        // init starts the first round.
        adapter.addHeaderView(getHeaderView());
        recycler_view.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getRecommendNews();
                // Resets the two-report gate and any ad from the previous round before the
                // activity and ad requests restart, so the rebuilt list waits for both new replies
                // and does not reuse an old ad.
                loadActivityAdCount = 0;
                adActivityBean = null;
                getActivities();
                getAdList();
                newsetActivityPage = 1;
                getNewestActivity();
                // The reset must come before getNews, which reads page to decide between replacing
                // and appending.
                page = 1;
                getNews();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advance first because getNews reads the field; onFail undoes this step.
                page++;
                getNews();
            }
        });
        // Load-more stays off until the first page shows the server has more rows than it
        // returned.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getNews(){
        // Requests one page of activity news; the reply's list and total drive both the list
        // contents and the footer state of the refresh layout.
        RetrofitClient.getInstance().getApi().getActivityNews(page).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<NewsBean> data) {
                        // Page 1 replaces the list, later pages append to it.
                        if(page == 1){
                            datas.clear();
                        }
                        datas.addAll(data.getList());
                        // The newest-news heading in the header appears only when at least one
                        // article is listed.
                        if(datas.size()>0){
                            ll_newest_news.setVisibility(View.VISIBLE);
                        }else{
                            ll_newest_news.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        if(page == 1){
                            refreshLayout.finishRefresh();
                            // Example: a total of 25 with 10 rows after page 1 turns load-more on;
                            // if all 25 arrived in page 1 it stays off.
                            if(datas.size() < data.getTotal()){
                                refreshLayout.setEnableLoadMore(true);
                            }
                        }else{
                            // After page 3 brings the list to 30 rows against a total of 30, the
                            // footer switches to no-more-data; with 20 of 30 it just ends this
                            // load.
                            if(datas.size() >= data.getTotal()){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else{
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        if(page == 1){
                            refreshLayout.finishRefresh();
                        }else{
                            // Restores the page number incremented in onLoadMore so the same page
                            // is requested next time.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private void getRecommendNews(){
        RetrofitClient.getInstance().getApi().getRecommendNews(Constant.activityChannelId).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<NewsHeaderBean>>() {
                    @Override
                    public void onSuccess(List<NewsHeaderBean> data) {
                        // Clearing and adding to the same object keeps the list reference held by
                        // the pager adapter pointing at the new data.
                        newsHeaderList.clear();
                        newsHeaderList.addAll(data);
                        if(newsHeaderList.size() > 0){
                            ultraViewPager.setVisibility(View.VISIBLE);
                            ultraViewPager.refresh();
                            // With two or more items the carousel starts on the second item; a
                            // single item stays on the first.
                            if(newsHeaderList.size()>1) {
                                ultraViewPager.setCurrentItem(1);
                            }
                        }else{
                            ultraViewPager.setVisibility(View.GONE);
                        }
                    }
                });
    }
    private void getRecommendActivities(){
        RetrofitClient.getInstance().getApi().getRecommendActivities().compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<ActivityBean>>() {
                    @Override
                    public void onSuccess(List<ActivityBean> data) {
                        recommendActivitylist.clear();
                        recommendActivitylist.addAll(data);
                        if(recommendActivitylist.size() > 0){
                            ultraViewPager.setVisibility(View.VISIBLE);
                            ultraViewPager.refresh();
                        }else{
                            ultraViewPager.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void getActivities(){
        RetrofitClient.getInstance().getApi().getActivities().compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<ActivityBean>>() {
                    @Override
                    public void onSuccess(List<ActivityBean> data) {
                        activitylist.clear();
                        activitylist.addAll(data);
                        // Keeps only the first four activities; a reply of 7 leaves 4, and a reply
                        // of 3 stays 3.
                        if(activitylist.size() > 4){
                            activitylist = activitylist.subList(0,4);
                        }
                        // Reports one of the two completions loadActivityAd waits for; onFail
                        // reports too, so a failed request still lets the ad step finish the
                        // build.
                        loadActivityAd();
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        loadActivityAd();
                    }
                });
    }

    private void getNewestActivity(){
        RetrofitClient.getInstance().getApi().getNewestActivity().compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<NewestActivityBean>>() {
                    @Override
                    public void onSuccess(List<NewestActivityBean> data) {
                        dismissLoadingDialog();
                        newestActivityAlllist.clear();
                        newestActivityAlllist.addAll(data);
                        // Every fresh response restarts the grid at its first four items.
                        newsetActivityPage = 1;
                        initNewestActivity();
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        dismissLoadingDialog();
                    }
                });
    }

    private View getHeaderView(){
        // Inflated without a parent and returned as the adapter's header; the fields assigned
        // below are read by every request callback, so init calls this before any request starts.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_activity_header,null);
        ultraViewPager = headerView.findViewById(R.id.ultra_viewpager);
        ll_activity = headerView.findViewById(R.id.ll_activity);
        ll_newest_activity = headerView.findViewById(R.id.ll_newest_activity);
        btn_another_group = headerView.findViewById(R.id.btn_another_group);
        gv_newest_activity = headerView.findViewById(R.id.gv_newest_activity);
        ll_newest_news = headerView.findViewById(R.id.ll_newest_news);
        newsHeaderPagerAdapter = new NewsHeaderPagerAdapter(context, newsHeaderList, articlePositionId);
        ultraViewPager.setAdapter(newsHeaderPagerAdapter);
        ultraViewPager.setMultiScreen(0.9f);
        ultraViewPager.setItemRatio(1.0d);
        ultraViewPager.setRatio(2f);
        ultraViewPager.setAutoMeasureHeight(true);

        btn_another_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!loadNewestActivity){
                    loadNewestActivity = true;
                    // Cycles through four-item pages. With 10 items, page 1 goes to 2 (4<10), 2
                    // goes to 3 (8<10), then 12<10 fails and it wraps to 1. With exactly 8 items,
                    // page 2 wraps because 8<8 fails, so an empty page is never reached.
                    if((newsetActivityPage*4) < newestActivityAlllist.size()){
                        newsetActivityPage++;
                    }else {
                        newsetActivityPage = 1;
                    }
                    initNewestActivity();
                    loadNewestActivity = false;
                }
            }
        });
        return headerView;
    }

    private void initActivityList(){
        // Rebuilt from scratch on every call, so rows added earlier, an earlier ad row included,
        // are dropped first.
        ll_activity.removeAllViews();
        for(ActivityBean item : activitylist){
            View itemView;
            // Three row kinds: a server ad from getAdList, a native ad, or a regular activity card
            // with image, place, time and price.
            if(item.getItemType() == ActivityBean.IMG_ONE_BIG_AD){
                itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad,null);
                TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
                ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
                TextView tv_author_ad = itemView.findViewById(R.id.tv_author);
                // An ad row without an AdBean is still added, just left empty and without a click
                // handler.
                if(item.adBean != null) {
                    GlideUtil.loadPicture(item.adBean.file_url, iv_img_ad);
                    tv_title_ad.setText(item.adBean.title);
                    tv_author_ad.setText("");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdUtil.jumpBrowser(context, item.adBean.link);
                        }
                    });
                }
            }else if(item.getItemType() == ActivityBean.IMG_ONE_BIG_AD_MOD) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad_mod,null);
                UnifiedNativeAdView adView = itemView.findViewById(R.id.adView);
                TextView tv_title_ad_mod = itemView.findViewById(R.id.tv_title);
                ImageView iv_img_ad_mod = itemView.findViewById(R.id.iv_img);
                TextView tv_author_ad_mod = itemView.findViewById(R.id.tv_author);
                if(item.nativeAd != null) {
                    // Only the first image is used, and only when the ad supplies one; body and
                    // advertiser text are bound either way before setNativeAd attaches the ad to
                    // the view.
                    if(item.nativeAd.getImages() != null && item.nativeAd.getImages().size()>0){
                        iv_img_ad_mod.setImageDrawable(item.nativeAd.getImages().get(0).getDrawable());
                        adView.setImageView(iv_img_ad_mod);
                    }
                    tv_title_ad_mod.setText(item.nativeAd.getBody());
                    adView.setBodyView(tv_title_ad_mod);
                    tv_author_ad_mod.setText(item.nativeAd.getAdvertiser());
                    adView.setAdvertiserView(tv_author_ad_mod);
                    adView.setNativeAd(item.nativeAd);
                }
            }else{
                itemView = LayoutInflater.from(context).inflate(R.layout.item_activity_text,null);
                ImageView iv_img = itemView.findViewById(R.id.iv_img);
                TextView tv_title = itemView.findViewById(R.id.tv_title);
                TextView tv_activity_address = itemView.findViewById(R.id.tv_activity_address);
                TextView tv_activity_time = itemView.findViewById(R.id.tv_activity_time);
                TextView tv_price = itemView.findViewById(R.id.tv_price);

                GlideUtil.loadPicture(item.file_url, iv_img);
                tv_title.setText(item.title);
                tv_activity_address.setText(item.activity_address);
                tv_activity_time.setText(item.activity_time);

                double price_max_value = 0;
                double price_min_value = 0;
                // the first ticket seeds both bounds
                boolean firstTicket = true;
                // Finds the lowest and highest ticket price in one pass. Tickets 120, 80 and 200
                // give a minimum of 80 and a maximum of 200; with no tickets both stay 0.
                for(ActivityTicketBean ticketItem : item.tickets){
                    if(firstTicket || ticketItem.price > price_max_value){
                        price_max_value = ticketItem.price;
                    }
                    if(firstTicket || ticketItem.price < price_min_value){
                        price_min_value = ticketItem.price;
                    }
                    firstTicket = false;
                }
                // Equal bounds print one price, e.g. "￥80.0" for a single ticket; otherwise the
                // minimum gets the 起 suffix, e.g. "￥80.0起". The double is concatenated directly,
                // so a whole price shows as 80.0.
                if(price_max_value == price_min_value){
                    tv_price.setText("￥"+price_min_value);
                }else{
                    tv_price.setText("￥"+price_min_value + "起");
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the activity's detail screen by its id.
                        ActivityDetailActivity.open(context, item.id);
                    }
                });
            }
            ll_activity.addView(itemView);
        }
    }

    private void initNewestActivity(){
        if(newestActivityAlllist.size() >0) {
            ll_newest_activity.setVisibility(View.VISIBLE);
            newestActivitylist.clear();
            // Takes the window for the current page. With 10 items, page 2 is indices 4 to 8, and
            // page 3 is the short tail from 8 to 10.
            if (newestActivityAlllist.size() >= newsetActivityPage * 4) {
                newestActivitylist.addAll(newestActivityAlllist.subList((newsetActivityPage - 1) * 4, newsetActivityPage * 4));
            } else {
                newestActivitylist.addAll(newestActivityAlllist.subList((newsetActivityPage - 1) * 4, newestActivityAlllist.size()));
            }

            // The adapter and click listener are created on the first non-empty response only.
            // Later pages refill newestActivitylist in place and just notify, so the listener's
            // lookup by position reads the current window.
            if(newestActivityAdapter == null){
                newestActivityAdapter = new NewestActivityAdapter(context, newestActivitylist);
                gv_newest_activity.setAdapter(newestActivityAdapter);
                gv_newest_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the item's slug in a browser through AdUtil.
                        AdUtil.jumpBrowser(context, newestActivitylist.get(position).slug);
                    }
                });
            }else{
                newestActivityAdapter.notifyDataSetChanged();
            }
        }else{
            // Hides the whole newest-activity block when the response was empty.
            ll_newest_activity.setVisibility(View.GONE);
        }
    }

    @OnClick({
            R.id.btn_search, R.id.btn_live})
    public void onClick(View v){
        // Only the search button opens a screen; any other bound id falls to default and does
        // nothing.
        switch (v.getId()){
            case R.id.btn_search:
                startActivity(null, SearchActivity.class);
                break;
            default:
                break;
        }
    }

    private void getAd(){
        MobileAds.initialize(context, "YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        AdLoader adLoader = new AdLoader.Builder(context, "YOUR_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        LogUtil.i("onUnifiedNativeAdLoaded");
                        StringBuilder sb = new StringBuilder();
                        sb.append("unifiedNativeAd : ").append("\n");
                        sb.append("getBody()=").append(unifiedNativeAd.getBody()).append("\n");
                        sb.append("getAdvertiser()=").append(unifiedNativeAd.getAdvertiser()).append("\n");
                        sb.append("getHeadline()=").append(unifiedNativeAd.getHeadline()).append("\n");
                        sb.append("getStore()=").append(unifiedNativeAd.getStore()).append("\n");
                        sb.append("getPrice()=").append(unifiedNativeAd.getPrice()).append("\n");
                        sb.append("getCallToAction()=").append(unifiedNativeAd.getCallToAction()).append("\n");
                        LogUtil.i(sb.toString());

                        displayUnifiedNativeAd(unifiedNativeAd);

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadActivityAd();
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false)
                        .setRequestMultipleImages(false)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                        .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).build())
                .build();
        adLoader.loadAd(adRequest);
    }

    private void displayUnifiedNativeAd(UnifiedNativeAd ad){
        if(ad == null){
            loadActivityAd();
        }else {
            adActivityBean = new ActivityBean();
            adActivityBean.setItemType(ActivityBean.IMG_ONE_BIG_AD_MOD);
            adActivityBean.nativeAd = ad;
            loadActivityAd();
        }
    }

    private void getAdList(){
        // -1 means no ad position. The ad step reports completion at once, so the activity list is
        // still built.
        if(positionId == -1){
            loadActivityAd();
        }else {
            RetrofitClient.getInstance().getApi().getAdList(positionId).compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<List<AdBean>>() {
                        @Override
                        public void onSuccess(List<AdBean> data) {
                            // An empty reply counts as done with no ad; otherwise only the first
                            // ad is used, wrapped as an IMG_ONE_BIG_AD row.
                            if (data.size() == 0) {
                                loadActivityAd();
                            } else {
                                adActivityBean = new ActivityBean();
                                adActivityBean.setItemType(ActivityBean.IMG_ONE_BIG_AD);
                                adActivityBean.adBean = data.get(0);
                                loadActivityAd();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            super.onFail(error);
                            // A failed ad request still reports completion, so the activities are
                            // shown without an ad.
                            loadActivityAd();
                        }
                    });
        }
    }

    /**
     * Ad row waiting to be merged into activitylist; if it stays null the list is built without an
     * ad. Cleared on each refresh.
     */
    private ActivityBean adActivityBean;
    /**
     * Counts completion reports from the activity request and the ad request in the current round;
     * onRefresh resets it to 0.
     */
    private int loadActivityAdCount = 0;
    // builds the list once both the activities and the ad request have finished
    private void loadActivityAd(){
        loadActivityAdCount++;
        // The first report does nothing; the second merges the ad and renders, whichever order the
        // reports arrive in. Example: 4 activities and an ad give five rows with the ad third,
        // while 2 activities and an ad put the ad last.
        if(loadActivityAdCount >= 2) {
            if(adActivityBean != null) {
                if(activitylist.size()>2){
                    activitylist.add(2,adActivityBean);
                }else {
                    activitylist.add(adActivityBean);
                }
            }
            initActivityList();
        }
    }
}
