/*
 * Builds a brand channel page. A list header holds a carousel of recommended news, one advert, a
 * brand profile rendered as HTML in a WebView and a horizontal row of brand authors, and a paged
 * news list follows it. lazyLoad sets up the list, inflates the header and starts a refresh. Each
 * refresh sends the advert, recommended-news and brand-detail requests independently. Only a
 * brand-detail success goes on to getNews, because the news channel id comes from
 * brandVoiceDetail. getNews then ends the refresh or load-more animation. page is shared state: a
 * refresh resets it to 1 and each load-more advances it.
 */
package com.mitano.forbes.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.AuthorDetailActivity;
import com.mitano.forbes.adapter.BrandAuthorAdapter;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.adapter.NewsHeaderPagerAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.BrandVoiceDetailBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.NewsHeaderBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.GlideUtil;
import com.library.utils.LogUtil;
import com.library.utils.StringUtil;
import com.library.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class BrandVoiceFragment extends BaseLazyLoadFragment {

	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	// 数据集合
	private List<NewsBean> datas = new ArrayList<>();
	private NewsAdapter adapter;
	private int page = 1;
	// 广告位
	private int positionId = 37;
	// 顶部图片位置
	private int topPositionId = 38;
	// 广告文章位置
	private int articlePositionId = 39;

	private LinearLayout ll_header;// 头部整体布局
	private LinearLayout ll_ad;// 广告
	private UltraViewPager ultraViewPager;// 头部图片
	private NewsHeaderPagerAdapter newsHeaderPagerAdapter;
	private CircleImageView iv_img;
	private TextView tv_nickname;// 标题
	private TextView tv_remark;// 备注
	private WebView webview;
	private LinearLayout ll_brand_author;// 品牌作者
	private LinearLayout ll_all_news;// 更多资讯
	private RecyclerView rv_brand_author;
	private BrandAuthorAdapter brandAuthorAdapter;

	/**
	 * The same list is handed to NewsHeaderPagerAdapter in getHeaderView. getRecommendNews clears
	 * and refills this list, then calls refresh on the pager.
	 */
	private List<NewsHeaderBean> newsHeaderList = new ArrayList<>();
	/**
	 * Refilled on every brand-detail load. A new author adapter is built over it whenever it is
	 * non-empty.
	 */
	private List<BrandVoiceDetailBean.BrandAuthorBean> brandAuthorList = new ArrayList<>();
	private BrandVoiceDetailBean brandVoiceDetail;
	private ChannelBean channelBean;

	@Override
	protected int getViewId() {
		return R.layout.fragment_brand_voice;
	}

	@Override
	protected void init() {
		// getRecommendNews reads channelBean.channel_id on every refresh, so the fragment relies
		// on this argument being supplied.
		if (getArguments() != null && getArguments().getSerializable("ChannelBean") != null) {
			channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
		}
	}

	@Override
	protected void lazyLoad() {
		LogUtil.i("lazyLoad");
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new NewsAdapter(context, datas);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ArticleActivity.open(context, datas.get(position).id, articlePositionId);
			}
		});
		// The header is attached before setAdapter, and getHeaderView fills every header field
		// that the request callbacks later use.
		adapter.addHeaderView(getHeaderView());
		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// The three requests run independently. page is reset before getBrandVoiceDetail
				// because its success calls getNews, which reads page.
				getAdList();
				getRecommendNews();
				page = 1;
				getBrandVoiceDetail();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				page++;
				getNews();
			}
		});
		// Load-more starts off. getNews turns it on only after a first page that holds fewer items
		// than the total.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.autoRefresh();
	}

	private View getHeaderView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_brand_voice_header, null);
		ll_header = view.findViewById(R.id.ll_header);
		ultraViewPager = view.findViewById(R.id.ultra_viewpager);
		iv_img = view.findViewById(R.id.iv_img);
		tv_nickname = view.findViewById(R.id.tv_nickname);
		tv_remark = view.findViewById(R.id.tv_remark);
		webview = view.findViewById(R.id.webView);
		ll_ad = view.findViewById(R.id.ll_ad);
		ll_brand_author = view.findViewById(R.id.ll_brand_author);
		rv_brand_author = view.findViewById(R.id.rv_brand_author);
		ll_all_news = view.findViewById(R.id.ll_all_news);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_brand_author.setLayoutManager(layoutManager);

		// articlePositionId is passed to the pager too, the same value the list's item clicks send
		// to ArticleActivity.
		newsHeaderPagerAdapter = new NewsHeaderPagerAdapter(context, newsHeaderList, articlePositionId);
		// 设置适配器
		ultraViewPager.setAdapter(newsHeaderPagerAdapter);
		// 设置一屏多页
		ultraViewPager.setMultiScreen(0.9f);
		ultraViewPager.setItemRatio(1.0d);// 宽高比
		ultraViewPager.setRatio(2.0f);// 宽高比为2:1
		ultraViewPager.setAutoMeasureHeight(true);
		return view;
	}

	/**
	 * Fills the header from brandVoiceDetail and does nothing while it is null. Each nested part
	 * (brand, brand_content, brand_users) is checked separately, so a missing part just leaves its
	 * views as they were.
	 */
	private void initHeaderView() {
		if (brandVoiceDetail != null) {
			ll_header.setVisibility(View.VISIBLE);
			if (brandVoiceDetail.brand != null){
				tv_nickname.setText(brandVoiceDetail.brand.title);
			}
			if (brandVoiceDetail.brand_content != null) {
				GlideUtil.loadPicture(brandVoiceDetail.brand_content.logo, iv_img);
				tv_remark.setText(brandVoiceDetail.brand_content.brand);
				if (!StringUtil.isEmpty(brandVoiceDetail.brand_content.content)) {
					load(brandVoiceDetail.brand_content.content);
				}
			}
			brandAuthorList.clear();
			if (brandVoiceDetail.brand_users != null && brandVoiceDetail.brand_users.size() > 0){
				brandAuthorList.addAll(brandVoiceDetail.brand_users);
			}
			// The author row is hidden when the detail has no users, and its adapter is rebuilt on
			// each load, so click positions index the refreshed brandAuthorList.
			if (brandAuthorList.size() > 0) {
				ll_brand_author.setVisibility(View.VISIBLE);
				brandAuthorAdapter = new BrandAuthorAdapter(R.layout.item_brand_author, brandAuthorList);
				brandAuthorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						AuthorDetailActivity.open(context, brandAuthorList.get(position).id);
					}
				});
				rv_brand_author.setAdapter(brandAuthorAdapter);
			}else {
				ll_brand_author.setVisibility(View.GONE);
			}
		}
	}

	// 获取推荐资讯
	private void getRecommendNews() {
		RetrofitClient.getInstance().getApi().getRecommendNews(channelBean.channel_id)
				.compose(RxScheduler.Obs_io_main()).as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<List<NewsHeaderBean>>() {
					@Override
					public void onSuccess(List<NewsHeaderBean> data) {
						newsHeaderList.clear();
						newsHeaderList.addAll(data);
						if (newsHeaderList.size() > 0) {
							ultraViewPager.setVisibility(View.VISIBLE);
							ultraViewPager.refresh();
							// With two or more items the pager moves to index 1 after refreshing.
							// With exactly one item it stays at index 0.
							if (newsHeaderList.size() > 1) {
								ultraViewPager.setCurrentItem(1);
							}
						} else {
							ultraViewPager.setVisibility(View.GONE);
						}
					}
				});
	}

	// 获取品牌资讯详情
	private void getBrandVoiceDetail() {
		RetrofitClient.getInstance().getApi().getBrandVoiceDetail().compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this)).subscribe(new BaseObserver<BrandVoiceDetailBean>() {
					@Override
					public void onSuccess(BrandVoiceDetailBean data) {
						brandVoiceDetail = data;
						initHeaderView();
						getNews();
					}

					@Override
					public void onFail(String error) {
						// getNews never runs on this path, so the pull-to-refresh animation has to
						// be ended here.
						refreshLayout.finishRefresh();
						super.onFail(error);
					}
				});
	}

	@SuppressWarnings("unused")
	private void getNews() {
		// Needs brandVoiceDetail to be set. On load-more this holds, because load-more is enabled
		// only from a getNews success that follows a detail success.
		RetrofitClient.getInstance().getApi().getNews(brandVoiceDetail.channel_id, page)
				.compose(RxScheduler.Obs_io_main()).as(RxLifecycle.bindAutoDispose(this))
				.subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
					@Override
					public void onSuccess(BasePageBean<NewsBean> data) {
						// On page 1 the list is replaced; on later pages items are appended.
						if (page == 1) {
							datas.clear();
						}
						datas.addAll(data.getList());
						adapter.notifyDataSetChanged();
						if (datas.size() > 0) {
							ll_all_news.setVisibility(View.VISIBLE);
						}else{
							ll_all_news.setVisibility(View.GONE);
						}
						if (page == 1) {
							refreshLayout.finishRefresh();
							// Example: a total of 25 and a first page of 10 items turns load-more
							// on, while a total of 8 with 8 items leaves it off.
							if (datas.size() < data.getTotal()) {
								refreshLayout.setEnableLoadMore(true);
							}
						} else {
							// Example: with limit 10 and total 25, page 2 gives 20 < 25 and ends
							// normally, while page 3 gives 30 >= 25 and marks that there is no
							// more data.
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
						// Ends whichever animation started this request, judged by page.
						if (page == 1) {
							refreshLayout.finishRefresh();
						} else {
							refreshLayout.finishLoadMore();
						}
					}
				});
	}

	private void load(final String content) {
		// JavaScript must be on for the image-click script injected in onPageFinished.
		webview.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebSettings webSettings = webview.getSettings();
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// Android 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
		}

		// The name "brandVoiceFragment" must match the object the injected script calls.
		webview.addJavascriptInterface(new JavascriptInterface(), "brandVoiceFragment");
		String data = getHtmlData(content);
		// For every img element, the script sets a click handler that passes the image's src to
		// startPhotoActivity through the bridge registered above.
		String jsimg = "function()\n" + " { " + "var imgs = document.getElementsByTagName(\"img\");"
				+ "for(var i = 0; i < imgs.length; i++)" + "{" + "  imgs[i].onclick = function()\n" + "{"
				+ "brandVoiceFragment.startPhotoActivity(this.src);}" + "}" + "}";
		// Loaded with a base URL so '#' and '%' in the page stay text; the encoding decodes it as UTF-8.
		webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String s) {
				// Runs the script once the page has finished loading, so the img elements exist
				// when the handlers are attached.
				webview.loadUrl("javascript:(" + jsimg + ")()");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning true stops the WebView from following any link, so the profile content
				// stays in place.
				return true;
			}

			// Below API 24 the platform calls only this overload.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the request on any certificate error instead of going on with the load.
				handler.cancel();
				super.onReceivedSslError(view, handler, error);
			}
		});
	}

	/**
	 * Wraps the fragment HTML in a full document whose viewport and styles fit the text to the
	 * device width and scale images to at most 100% width.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>html{padding:15px;} body{word-wrap:break-word;font-size:12px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:12px;color:#333333;line-height:1.5;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style>"
				+ "</head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	public class JavascriptInterface {
		/**
		 * From API 17 on, page script can call only methods that carry this annotation.
		 */
		@android.webkit.JavascriptInterface
		public void startPhotoActivity(String imageUrl) {
			// 点击图片
		}
	}

	// 获取广告数据
	@SuppressWarnings("unused")
	private void getAdList() {
		// Shows only the first advert returned. removeAllViews keeps repeated refreshes from
		// stacking advert views.
		RetrofitClient.getInstance().getApi().getAdList(positionId).compose(RxScheduler.Obs_io_main())
				.as(RxLifecycle.bindAutoDispose(this)).subscribe(new BaseObserver<List<AdBean>>() {
					@Override
					public void onSuccess(List<AdBean> data) {
						if (data.size() > 0) {
							ll_ad.setVisibility(View.VISIBLE);
							ll_ad.removeAllViews();
							final AdBean ad = data.get(0);
							LayoutInflater inflater = LayoutInflater.from(context);
							View itemView = inflater.inflate(R.layout.item_news_image_one_big_ad, null);

							TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
							ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
							TextView tv_author_ad = itemView.findViewById(R.id.tv_author);

							GlideUtil.loadPicture(ad.file_url, iv_img_ad);
							tv_title_ad.setText(ad.title);
							// The author line is blanked because the reused item layout has that
							// field but adverts have no author.
							tv_author_ad.setText("");
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AdUtil.jumpBrowser(context, ad.link);
								}
							});
							ll_ad.addView(itemView);
						} else {
							ll_ad.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
					}
				});
	}
}
