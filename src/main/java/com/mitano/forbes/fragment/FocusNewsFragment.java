/*
 * Shows the focus news feed: a pull-to-refresh list with a header carousel, filled by five
 * requests (ads, top articles, topic, focus items and the first page of all news) that a refresh
 * starts together. Each request stores its result in its own list field and then calls
 * refreshFinish, which counts the responses and rebuilds the shown list only once five have
 * arrived. refreshData merges those lists in a fixed order (top, topic, focus, all news) and
 * places ad rows between them. Load-more fetches further pages of all news and rebuilds the whole
 * list each time. Clicks send each row, by its item type, to a browser, topic, ranking or article
 * screen.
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
import com.mitano.forbes.activity.RankingDetailActivity;
import com.mitano.forbes.activity.TopicActivity;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.adapter.NewsHeaderPagerAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.FocusNewsBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.NewsHeaderBean;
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
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.library.utils.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * = 焦点 =
 */
public class FocusNewsFragment extends BaseLazyLoadFragment {
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	private NewsAdapter adapter;
	/**
	 * The list handed to NewsAdapter; refreshData clears and refills it and displayUnifiedNativeAd
	 * edits it in place, each followed by an adapter update.
	 */
	private List<NewsBean> datas = new ArrayList<>();
	/**
	 * Every all-news page loaded so far, in order; emptied when page 1 arrives so a refresh starts
	 * over.
	 */
	private List<NewsBean> newsList = new ArrayList<>();
	private ChannelBean channelBean;
	/**
	 * Page number of the next all-news request: set to 1 on refresh, raised on load-more and
	 * lowered again when a later page fails.
	 */
	private int page = 1;
	private int positionId = 3;
	private int topPositionId = 3;
	private int articlePositionId = 43;
	/**
	 * Responses received during the current refresh; refreshFinish waits for it to reach 5.
	 */
	private int refreshCount = 0;
	@BindView(R.id.ll_no_data)
	LinearLayout ll_no_data;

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
		LogUtil.i("lazyLoad");
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new NewsAdapter(context, datas);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The click position indexes datas, so rows resolve to the same beans refreshData
				// placed there.
				NewsBean newsBean = datas.get(position);
				// Server ad rows carry an adBean and open its link; native ad rows built in
				// displayUnifiedNativeAd have no adBean, so clicking them does nothing here.
				if (newsBean.getItemType() == NewsBean.IMG_ONE_BIG_AD || newsBean.getItemType() == NewsBean.IMG_ONE_BIG_AD_MOD) {
					//广告
					if (newsBean.adBean != null){
						AdUtil.jumpBrowser(context,newsBean.adBean.link);
					}
				} else if (newsBean.getItemType() == NewsBean.TOPIC) {
					TopicActivity.open(context, newsBean.id,newsBean.title,newsBean.file_url);
				} else if (newsBean.getItemType() == NewsBean.RANKING) {
					RankingDetailActivity.open(context, newsBean.id);
				} else {
					// Every other item type, including TOP, TEXT and IMG_ONE rows, opens as an
					// article.
					ArticleActivity.open(context, newsBean.id, articlePositionId);
				}
			}
		});
		// The header holds the carousel, and ultraViewPager must exist before getFocusNewsList's
		// response makes it visible.
		adapter.addHeaderView(getHeaderView());
		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				//刷新重置
				refreshCount = 0;
				getAdList();
				getTopArticles();
				getTopic();
				getFocusNewsList();
				// Set before getAllNews, which sends page with the request and checks it again in
				// its callback to decide between a refresh and a load-more.
				page = 1;
				getAllNews();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				page++;
				getAllNews();
			}
		});
		// Load-more stays off until the first page reports a total above what has been loaded.
		refreshLayout.setEnableLoadMore(false);
		// autoRefresh fires the refresh listener above, so the first load runs the same five
		// requests as a pull.
		refreshLayout.autoRefresh();
	}

	/**
	 * Called once per finished refresh request, on success or failure. From the fifth call on,
	 * each call rebuilds the list, so the data is shown only after every request has answered.
	 */
	private void refreshFinish() {
		refreshCount++;
		if (refreshCount >= 5) {//需等到所有接口返回,才刷新recycler
			refreshData();
			refreshLayout.finishRefresh();
		}
	}

	/**
	 * Rebuilds datas from topList, topicList, focusNewsList, newsList and adList. Ads are only
	 * placed while adList has an entry for that slot, so any ads beyond that are dropped.
	 */
	private void refreshData(){
		datas.clear();
		List<NewsBean> tempList = new ArrayList<>();
		tempList.addAll(topList);
		tempList.addAll(topicList);
		List<NewsBean> tempNewsList = new ArrayList<>();
		tempNewsList.addAll(focusNewsList);
		tempNewsList.addAll(newsList);
		List<NewsBean> list = new ArrayList<>();
		// With two or more top and topic rows: those rows, then ad 0, then a further ad after
		// every fifth news row. For example, 2 top rows, 12 news and 3 ads give top, top, ad0,
		// n1–n5, ad1, n6–n10, ad2, n11, n12.
		if (tempList.size() >= 2)// 插入广告
		{
			//2条以上,从第3条开始插广告
			list.addAll(tempList);
			if (adList.size() > 0)
				list.add(adList.get(0));
			for (int i = 1; i <= tempNewsList.size(); i++) {
				list.add(tempNewsList.get(i - 1));
				if (i / 5 > 0 && i % 5 == 0 && adList.size() > i / 5){// {5,10,15} {1，2，3}
					list.add(adList.get(i / 5));
				}
			}
		}else{
			// With fewer than two top and topic rows, all rows run together and ads follow rows 2,
			// 7, 12 and so on, using ad i/5. For example, 9 rows and 2 ads give r1, r2, ad0,
			// r3–r7, ad1, r8, r9.
			tempList.addAll(tempNewsList);
			for (int i = 1; i <= tempList.size(); i++) {
				list.add(tempList.get(i - 1));
				if (i % 5 == 2  && adList.size() > i / 5){// {2,7,12} {0，1，2}
					list.add(adList.get(i / 5));
				}
			}
		}
		datas.addAll(list);
		adapter.notifyDataSetChanged();
	}

	//首页文章
	private void getAllNews() {
		RetrofitClient.getInstance().getApi().getAllNews(20, page)
				.compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<BasePageBean<NewsBean>>() {

					@Override
					public void onSuccess(BasePageBean<NewsBean> data) {
						// Only the first page replaces earlier pages; later pages append.
						if (page == 1) {
							newsList.clear();
						}
						newsList.addAll(data.getItems());

						// The first page counts toward the refresh and enables load-more only if
						// the total exceeds what arrived.
						if (page == 1) {
							refreshFinish();
							if (newsList.size() < data.getTotal())
								refreshLayout.setEnableLoadMore(true);
						} else {
							// Later pages rebuild the whole list; once every item counted by total
							// is loaded, load-more shows that no more data remains.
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
						// A failed first page still counts toward the refresh; a failed later page is
						// asked for again on the next load-more.
						if (page == 1)
							refreshFinish();
						else {
							page--;
							refreshLayout.finishLoadMore();
						}
					}
				});
	}

	// 焦点轮播
	private List<NewsBean> focusNewsList = new ArrayList<>();
	/**
	 * Carousel entries; the header pager adapter is given this same field, and it is refilled
	 * before each ultraViewPager.refresh().
	 */
	private List<NewsHeaderBean> newsHeaderList = new ArrayList<>();
	/**
	 * Splits the focus response: type 4 items become list rows in focusNewsList and all other
	 * items become carousel entries. The carousel is hidden when it has no entries.
	 */
	private void getFocusNewsList() {
		RetrofitClient.getInstance().getApi().getFocusNewsList()
				.compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<List<FocusNewsBean>>() {

					@Override
					public void onSuccess(List<FocusNewsBean> data) {
						focusNewsList.clear();
						newsHeaderList.clear();
						for (FocusNewsBean focusNewsBean : data) {
							for (FocusNewsBean.ItemBean item : focusNewsBean.items) {
								if (item.type == 4) {
									//新闻列表数据
									NewsBean newsBean = new NewsBean();
									newsBean.id = item.relation_id;
									newsBean.title = item.title;
									newsBean.nickname = item.nickname;
									newsBean.file_url = item.file_url;
									newsBean.user_id = item.user_id;
									newsBean.description = item.description;
									// Relation types 1 and 3 become article rows (text-only if no
									// image URL), and 2 becomes a ranking row. Any other relation
									// type leaves the row with the item type NewsBean starts with.
									if(item.relation_type==1 || item.relation_type==3) {
										//普通文章,无图片时用无图样式
										if(StringUtil.isEmpty(newsBean.file_url))
											newsBean.setItemType(NewsBean.TEXT);
										else
											newsBean.setItemType(NewsBean.IMG_ONE);
									}else if(item.relation_type==2){
										//榜单
										newsBean.setItemType(NewsBean.RANKING);
									}
									focusNewsList.add(newsBean);
								} else {
									//轮播数据
									NewsHeaderBean newsHeaderBean = new NewsHeaderBean();
									newsHeaderBean.article_id = item.relation_id;
									newsHeaderBean.title = item.title;
									newsHeaderBean.nickname = item.nickname;
									newsHeaderBean.file_url = item.file_url;
									newsHeaderBean.user_id = item.user_id;
									newsHeaderBean.type = item.type;
									newsHeaderBean.link = item.link;
									newsHeaderList.add(newsHeaderBean);
								}
							}
						}

						if (newsHeaderList.size() > 0) {
							ultraViewPager.setVisibility(View.VISIBLE);
							ultraViewPager.refresh();
						} else
							ultraViewPager.setVisibility(View.GONE);

						refreshFinish();
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						refreshFinish();
					}
				});
	}

	/**
	 * Fills the carousel with at most the first six entries of the response. It never calls
	 * refreshFinish, so it does not count toward a refresh.
	 */
	private void getFocusRecommendNews() {
		RetrofitClient.getInstance().getApi().getFocusRecommendNews()
				.compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<List<NewsHeaderBean>>() {

					@Override
					public void onSuccess(List<NewsHeaderBean> data) {
						newsHeaderList.clear();
						if (data.size() > 6)
							newsHeaderList.addAll(data.subList(0, 6));
						else
							newsHeaderList.addAll(data);

						if (newsHeaderList.size() > 0) {
							ultraViewPager.setVisibility(View.VISIBLE);
							ultraViewPager.refresh();
						} else
							ultraViewPager.setVisibility(View.GONE);
					}
				});
	}

	private UltraViewPager ultraViewPager;
	private NewsHeaderPagerAdapter newsHeaderPagerAdapter;

	private View getHeaderView() {
		View headerView = LayoutInflater.from(context).inflate(R.layout.layout_news_header, null);
		ultraViewPager = headerView.findViewById(R.id.ultra_viewpager);
		// The pager adapter receives articlePositionId and the newsHeaderList field itself, which
		// the fetch methods clear and refill.
		newsHeaderPagerAdapter = new NewsHeaderPagerAdapter(context, newsHeaderList, articlePositionId);
		ultraViewPager.setAdapter(newsHeaderPagerAdapter);
		ultraViewPager.setMultiScreen(0.9f);
		ultraViewPager.setItemRatio(1);
		ultraViewPager.setRatio(2.0f);
		ultraViewPager.setAutoMeasureHeight(true);
		return headerView;
	}


	private List<NewsBean> topList = new ArrayList<>();
	/**
	 * Marks every top article as TOP and replaces topList, so the rows from the previous refresh
	 * do not stay.
	 */
	private void getTopArticles() {
		RetrofitClient.getInstance().getApi().getTopArticles()
				.compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<List<NewsBean>>() {
					@Override
					public void onSuccess(List<NewsBean> list) {
						for (NewsBean bean : list)
							bean.setItemType(NewsBean.TOP);
						topList.clear();
						topList.addAll(list);
						refreshFinish();
					}

					@Override
					public void onFail(String error) {
						refreshFinish();
					}
				});
	}

	private List<NewsBean> topicList = new ArrayList<>();
	/**
	 * The topic response is a single item; topicList holds it, or nothing if the body is null.
	 */
	private void getTopic() {
		RetrofitClient.getInstance().getApi().getTopic()
				.compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<NewsBean>() {
					@Override
					public void onSuccess(NewsBean data) {
						topicList.clear();
						if(data!=null) {
							data.setItemType(NewsBean.TOPIC);
							topicList.add(data);
						}
						refreshFinish();
					}

					@Override
					public void onFail(String error) {
						refreshFinish();
					}
				});
	}

	//广告
	private NewsBean adNewsBean;
	/**
	 * Builds a native ad request. A loaded ad goes to displayUnifiedNativeAd, which calls
	 * refreshFinish; a failed load calls refreshFinish directly.
	 */
	private void getAd() {
		MobileAds.initialize(context, "ca-app-pub-3940256099942544/2247696110");
		String testId = "YOUR_TEST_DEVICE_ID";
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(testId).build();
		AdLoader adLoader = new AdLoader.Builder(context, "ca-app-pub-3940256099942544/2247696110")
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					// OnUnifiedNativeAdLoadedListener implementation.
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						// Writes the ad's text fields to the log before the ad is shown.
						LogUtil.i("onUnifiedNativeAdLoaded");
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("unifiedNativeAd : ").append("\n");
						stringBuilder.append("getBody()=").append(unifiedNativeAd.getBody()).append("\n");
						stringBuilder.append("getAdvertiser()=").append(unifiedNativeAd.getAdvertiser()).append("\n");
						stringBuilder.append("getHeadline()=").append(unifiedNativeAd.getHeadline()).append("\n");
						stringBuilder.append("getStore()=").append(unifiedNativeAd.getStore()).append("\n");
						stringBuilder.append("getPrice()=").append(unifiedNativeAd.getPrice()).append("\n");
						stringBuilder.append("getCallToAction()=").append(unifiedNativeAd.getCallToAction()).append("\n");
						LogUtil.i(stringBuilder.toString());

						// Show the ad.
						displayUnifiedNativeAd(unifiedNativeAd);
					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						refreshFinish();
					}
				})
				.withNativeAdOptions(new NativeAdOptions.Builder()
						.setReturnUrlsForImageAssets(false)
						.setRequestMultipleImages(false)
						.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
						.setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
						.build())
				.build();
		adLoader.loadAd(adRequest);
	}

	/**
	 * Replaces any earlier native ad row with a new IMG_ONE_BIG_AD_MOD row holding the loaded ad.
	 */
	private void displayUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd){
		if (unifiedNativeAd != null) {
			if (adNewsBean != null)
				datas.remove(adNewsBean);
			adNewsBean = new NewsBean();
			adNewsBean.setItemType(NewsBean.IMG_ONE_BIG_AD_MOD);
			adNewsBean.nativeAd = unifiedNativeAd;

			// The row goes right after the top and topic rows: with 2 top rows and 1 topic it goes
			// in at index 3. If datas is still shorter than that, no row is added.
			if (datas.size() > topList.size() + topicList.size())
				datas.add(topList.size() + topicList.size(), adNewsBean);
			else if (datas.size() == topList.size() + topicList.size())
				datas.add(adNewsBean);
			refreshFinish();
		}
	}

	//广告list
	private List<NewsBean> adList = new ArrayList<>();
	/**
	 * Wraps each AdBean, in response order, as an IMG_ONE_BIG_AD row; refreshData uses entry 0
	 * first. An empty or failed response still counts once toward the refresh.
	 */
	private void getAdList() {
		RetrofitClient.getInstance().getApi().getAdList(positionId)
				.compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<List<AdBean>>() {

					@Override
					public void onSuccess(List<AdBean> data) {
						// An empty response clears adList and reports completion.
						if (data.size() == 0) {
							adList.clear();
							refreshFinish();
						} else {
							adList.clear();
							for(AdBean adBean : data){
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
						refreshFinish();
					}
				});
	}

}
