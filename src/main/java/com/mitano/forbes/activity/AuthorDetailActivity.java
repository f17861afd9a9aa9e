/*
 * Shows one author's profile and a paged list of that author's news items. The author id comes in
 * through the bundle written by open(). init builds the list with a header, then sends two
 * requests at once: the author detail fills the header and renders its HTML description in an
 * embedded WebView, and the news request fills datas one page at a time through the refresh
 * layout's load-more. The flags loadDetail and loadNews let the loading dialog close only after
 * both first requests have returned, whether they succeeded or failed. Images in the description
 * respond to taps: injected script calls JavascriptInterface, which opens the image viewer, and
 * the back key closes that viewer before it leaves the screen.
 */
package com.mitano.forbes.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.bean.AuthorDetailBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.ImageUtils;
import com.mitano.forbes.widget.GlideSimpleLoader;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.library.activity.BasicActivity;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;
import com.library.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AuthorDetailActivity extends BasicActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private CircleImageView iv_img;
    private TextView tv_nickname;
    private TextView tv_remark;
    private WebView webview;
    private LinearLayout ll_all_news;

    private NewsAdapter adapter;

    /**
     * The adapter is built on this same list, which is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<NewsBean> datas = new ArrayList<>();

    /**
     * Stores the id under "authorId", the key onGetBundle reads, so the two strings must change
     * together.
     */
    public static void open(BasicActivity context, int authorId) {
        Bundle bundle = new Bundle();
        bundle.putInt("authorId", authorId);
        context.startActivity(bundle, AuthorDetailActivity.class);
    }

    private ImageWatcherHelper iwHelper;

    private int authorId;

    /**
     * One-based page of the news list. Load-more increments it before the request, and a failed
     * load-more decrements it again.
     */
    private int page = 1;

    private AuthorDetailBean authorDetail;

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Without a bundle, authorId keeps its default 0 and both requests are still sent with it.
        if (bundle != null) {
            authorId = bundle.getInt("authorId");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_author_detail;
    }

    @Override
    protected void init() {
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(context, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleActivity.open(context, datas.get(position).id);
            }
        });
        // getHeaderView stores the header's child views in fields that both response callbacks
        // write to, so it must run before the requests at the end of init.
        adapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAuthorDetail();
                // page is reset before getAuthorNews so that the request and the page == 1
                // branches in its callback both see the first page.
                page = 1;
                getAuthorNews();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request; onFail rolls it back for any page above 1.
                page++;
                getAuthorNews();
            }
        });
        // Pull-to-refresh is switched off, so the refresh listener above only runs if it is
        // enabled again; load-more stays active.
        refreshLayout.setEnableRefresh(false);

        // The dialog opened here is closed by dismissLoading once both first requests have
        // reported back.
        showLoadingDialog();
        getAuthorDetail();
        getAuthorNews();
    }

    private View getHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_author_detail_header, null);
        iv_img = headerView.findViewById(R.id.iv_img);
        tv_nickname = headerView.findViewById(R.id.tv_nickname);
        tv_remark = headerView.findViewById(R.id.tv_remark);
        webview = headerView.findViewById(R.id.webView);
        ll_all_news = headerView.findViewById(R.id.ll_all_news);
        return headerView;
    }


    private void initHeaderView() {
        if (authorDetail != null) {
            GlideUtil.loadPicture(authorDetail.file_url, iv_img);
            tv_nickname.setText(authorDetail.nickname);
            tv_remark.setText(authorDetail.who);
            // An empty description leaves the WebView unloaded.
            if (!StringUtil.isEmpty(authorDetail.description)) {
                load(authorDetail.description);
            }
        }
    }

    /**
     * Each flag turns true when its first request finishes, whether it succeeds or fails. Nothing
     * here resets them.
     */
    private boolean loadDetail = false;
    private boolean loadNews = false;

    private void dismissLoading() {
        // If the detail request returns first (true, false), the dialog stays open until the news
        // request also reports back.
        if (loadDetail && loadNews) {
            dismissLoadingDialog();
        }
    }

    private void getAuthorDetail() {
        RetrofitClient.getInstance().getApi()
                .getAuthorDetail(authorId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(AuthorDetailActivity.this))
                .subscribe(new BaseObserver<AuthorDetailBean>() {
                    @Override
                    public void onSuccess(AuthorDetailBean data) {
                        // The flag is set and the dialog check is made before the header is
                        // filled.
                        loadDetail = true;
                        dismissLoading();
                        authorDetail = data;
                        initHeaderView();
                    }

                    @Override
                    public void onFail(String error) {
                        loadDetail = true;
                        dismissLoading();
                        super.onFail(error);
                    }
                });
    }

    private void getAuthorNews() {
        RetrofitClient.getInstance().getApi()
                .getAuthorNews(authorId, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(AuthorDetailActivity.this))
                .subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<NewsBean> data) {
                        // The first page replaces the list; later pages are appended to it.
                        if (page == 1) {
                            datas.clear();
                        }
                        datas.addAll(data.getItems());
                        // The header's all-news block is shown only while the list holds at least
                        // one item.
                        if (datas.size() > 0) {
                            ll_all_news.setVisibility(View.VISIBLE);
                        } else {
                            ll_all_news.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        // The first page only settles the loading flag. Later pages set the footer
                        // state: with limit 10 and total 25, page 2 gives 20 < 25 and calls
                        // finishLoadMore, and page 3 gives 30 >= 25 and reports no more data.
                        if (page == 1) {
                            loadNews = true;
                            dismissLoading();
                        } else if (page * data.getLimit() >= data.getTotal()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        if (page == 1) {
                            loadNews = true;
                            dismissLoading();
                        } else {
                            // Undoes the increment from onLoadMore so that the next load-more asks
                            // for the same page again.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void load(String content) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // 判断Android版本是否大于等于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content loading is set to always allow. The constant only exists from API 21,
            // hence the version check above.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置在JS中可调用的方法所在类
        webview.addJavascriptInterface(new JavascriptInterface(), "authorDetailActivity");
        String data = getHtmlData(content);
        // The script defines a function that gives every img element an onclick, which passes that
        // image's src to startPhotoActivity.
        String jsimg = "function()\n { var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i = 0; i < imgs.length; i++)" +
                "{  imgs[i].onclick = function()\n" +
                "{authorDetailActivity.startPhotoActivity(this.src);}}}";
        // The base URL and history URL are null, and the content is the fragment wrapped by
        // getHtmlData.
        webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs only after the page has finished, when the img elements exist. The
                // javascript: URL wraps jsimg in parentheses and calls it at once.
                webview.loadUrl("javascript:(" + jsimg + ")()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from navigating, so tapping a link in the
                // description does nothing in this overload.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling drops any resource that fails the SSL check instead of loading it.
                handler.cancel();
            }
        });
    }

    /**
     * Wraps the body in a full document whose viewport matches the device width and whose CSS caps
     * images at 100% width, so wide images shrink to fit the header.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" " +
                "content=\"width=device-width, " +
                "initial-scale=1.0, " +
                "user-scalable=no\"> " +
                "<style>" +
                "html{padding:15px;} " +
                "body{word-wrap:break-word;font-size:12px;padding:0px;margin:0px} " +
                "p{padding:0px;margin:0px;font-size:12px;color:#333333;line-height:1.5;} " +
                "img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}" +
                "</style>" +
                "</head>";

        return "<html>" +
                head +
                "<body>" +
                bodyHTML +
                "</body>" +
                "</html>";
    }


    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String imageUrl) {
            final List<Uri> dataList = new ArrayList<>();
            // The list holds a single URI, so the viewer opens at index 0 and shows only the
            // tapped image.
            dataList.add(ImageUtils.getUriFromPath(imageUrl));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iwHelper.show(dataList, 0);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键，关闭大图
        if ((keyCode == KeyEvent.KEYCODE_BACK) && iwHelper.handleBackPressed()) {
            // The key press is consumed only when handleBackPressed reports that it handled it;
            // otherwise the default back behaviour runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
