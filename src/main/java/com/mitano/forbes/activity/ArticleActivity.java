/*
 * Shows one article and its surroundings: it starts four independent requests for the article
 * detail, the ad slots, related articles and comments, and each success callback fills its own
 * views. The detail result sets articleDetail, the like and favourite flags, the author header and
 * the body HTML shown in a WebView. The click handlers read those fields later, and they do
 * nothing that needs the detail until getArticleDetail has stored it. Actions that change server
 * state check login first and send the user to LoginActivity otherwise. Images in the body call
 * back through a JavaScript bridge into the image viewer, and the back key closes that viewer
 * before it leaves the screen.
 */
package com.mitano.forbes.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.CommentAdapter;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.ArticleDetailBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.ShareBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.CommonService;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.mitano.forbes.utils.ImageUtils;
import com.mitano.forbes.widget.CommentDialog;
import com.mitano.forbes.widget.CommentMoreDialog;
import com.mitano.forbes.widget.GlideSimpleLoader;
import com.mitano.forbes.widget.MyScrollView;
import com.mitano.forbes.widget.ShareDialog;
import com.mitano.forbes.widget.TipsDialog;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.library.activity.BasicActivity;
import com.library.utils.DateUtil;
import com.library.utils.Dp2PxUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;
import com.library.widget.CircleImageView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BasicActivity {
    @BindView(R.id.rv_news)
    RecyclerView rv_news;
    @BindView(R.id.rv_comment)
    RecyclerView rv_comment;
    @BindView(R.id.iv_title_user_head)
    CircleImageView iv_title_user_head;
    @BindView(R.id.iv_user_head)
    CircleImageView iv_user_head;
    @BindView(R.id.btn_like)
    ImageView btn_like;
    @BindView(R.id.btn_collect)
    ImageView btn_collect;
    @BindView(R.id.tv_title_nickname)
    TextView tv_title_nickname;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_article_title)
    TextView tv_article_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.webView)
    WebView webview;
    @BindView(R.id.ll_user)
    LinearLayout ll_user;
    @BindView(R.id.ll_title_user)
    LinearLayout ll_title_user;
    @BindView(R.id.ll_ad)
    LinearLayout ll_ad;
    @BindView(R.id.ll_ad1)
    LinearLayout ll_ad1;
    @BindView(R.id.ll_news)
    LinearLayout ll_news;
    @BindView(R.id.ll_comment)
    LinearLayout ll_comment;
    @BindView(R.id.btn_write_comment)
    LinearLayout btn_write_comment;
    @BindView(R.id.scrollView)
    MyScrollView scrollView;
    @BindView(R.id.btn_more_comment)
    RelativeLayout btn_more_comment;
    @BindView(R.id.ll_more_comment)
    LinearLayout ll_more_comment;
    @BindView(R.id.tv_more_comment)
    TextView tv_more_comment;
    @BindView(R.id.tv_more_comment_num)
    TextView tv_more_comment_num;

    /**
     * Created on the first related-articles result; null means the list has not been set up yet.
     */
    private NewsAdapter adapter;
    private CommentAdapter commentAdapter;
    /**
     * Backing list handed to NewsAdapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same object.
     */
    private List<NewsBean> datas = new ArrayList<>();
    /**
     * Backing list for CommentAdapter, refilled in place on each refresh; onClick also reads its
     * size to decide whether the full comment list can open.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    /**
     * Stays 0 when the bundle is null or lacks the key, because getInt defaults to 0.
     */
    private int articleId;
    /**
     * Null until the detail request succeeds; follow, like, collect, share and the author page all
     * check this before acting.
     */
    private ArticleDetailBean articleDetail;
    private ShareDialog shareDialog;
    private ImageWatcherHelper iwHelper;
    /**
     * Script text built in load and run on every onPageFinished.
     */
    private String jsimg;
    private CommentDialog commentDialog;
    private CommentMoreDialog commentMoreDialog;
    /**
     * -1 means no ad position was passed, and getAdList then skips its request entirely.
     */
    private int articlePositionId = -1;
    /**
     * Mirrors the server flag read in initView; like() flips it only after the request succeeds,
     * so the icon changes only on success.
     */
    private boolean isLike = false;
    private boolean isFavs = false;

    /**
     * Passes no position id, so onGetBundle reads the -1 default and no ads are requested.
     */
    public static void open(BasicActivity context, int articleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("articleId", articleId);
        context.startActivity(bundle, ArticleActivity.class);
    }

    /**
     * Passes an ad position id, which lets getAdList fill the two ad slots.
     */
    public static void open(BasicActivity context, int articleId, int articlePositionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("articleId", articleId);
        bundle.putInt("articlePositionId", articlePositionId);
        context.startActivity(bundle, ArticleActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // A null bundle leaves articleId at 0 and articlePositionId at -1.
        if (bundle != null) {
            articleId = bundle.getInt("articleId");
            // The -1 default matches the value used by the one-argument open.
            articlePositionId = bundle.getInt("articlePositionId", -1);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_article;
    }

    @Override
    protected void init() {
        // Built before any content loads, because both the JavaScript bridge and onKeyDown call
        // into it.
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The threshold is 20dp converted to pixels. At a density of 3 that is 60px, so
                // scrollY 61 shows the compact author row in the title bar and hides the in-page
                // one, and scrollY 60 or less does the reverse.
                if (scrollY > Dp2PxUtil.dip2px(context, 20)) {
                    ll_title_user.setVisibility(View.VISIBLE);
                    ll_user.setVisibility(View.GONE);
                } else {
                    ll_title_user.setVisibility(View.GONE);
                    ll_user.setVisibility(View.VISIBLE);
                }
            }

        });
        // The four requests run independently and may finish in any order; each callback touches
        // only its own views and fields.
        getArticleDetail();
        getAdList();
        getInterestArticle();
        getCommentList();
    }

    private void getInterestArticle() {
        RetrofitClient.getInstance().getApi().getInterestArticle(articleId).compose(RxScheduler.Obs_io_main()).as(RxLifecycle.bindAutoDispose(this)).subscribe(new BaseObserver<List<NewsBean>>() {
            @Override
            public void onSuccess(List<NewsBean> data) {
                // Clear-then-addAll keeps the list object the adapter holds. The first result
                // builds the adapter and shows ll_news, even for an empty list, and later results
                // only notify.
                datas.clear();
                datas.addAll(data);

                if (adapter == null) {
                    initNewsAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }

            }

        });
    }

    private void getArticleDetail() {
        // The loading dialog is dismissed in both onSuccess and onFail, so it never stays up after
        // the request ends.
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().getArticleDetail(articleId, Constant.userId)
                .compose(RxScheduler.Obs_io_main()).as(RxLifecycle.bindAutoDispose(this)).subscribe(new BaseObserver<ArticleDetailBean>() {
            @Override
            public void onSuccess(ArticleDetailBean data) {
                dismissLoadingDialog();
                // Stored before initView, because initView reads every value from this field.
                articleDetail = data;
                initView();
            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                super.onFail(error);
            }
        });
    }

    private void initView() {
        ll_user.setVisibility(View.VISIBLE);
        // Only the exact string "Y" counts as set; any other value, such as "N", shows the unset
        // icon.
        isFavs = articleDetail.has_fav.equals("Y");
        updateFavs();
        isLike = articleDetail.has_like.equals("Y");
        updateLike();
        // The avatar is loaded only for a non-empty URL; otherwise both image views keep whatever
        // the layout gives them.
        if (!StringUtil.isEmpty(articleDetail.file_url)) {
            GlideUtil.loadPicture(articleDetail.file_url, iv_title_user_head);
            GlideUtil.loadPicture(articleDetail.file_url, iv_user_head);
        }
        tv_title_nickname.setText(articleDetail.nickname);
        tv_nickname.setText(articleDetail.nickname);
        tv_article_title.setText(articleDetail.title);
        // The server time is in seconds; multiplying by 1000L widens it to a long before the
        // multiply. For example, 1500000000 becomes 1500000000000 milliseconds instead of
        // overflowing an int.
        tv_time.setText(DateUtil.parseToString(articleDetail.time * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // The parts' content strings are joined in list order into one HTML body; with no parts
        // the WebView is never loaded.
        if (articleDetail.parts != null && articleDetail.parts.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ArticleDetailBean.ArticleContent articleContent : articleDetail.parts) {
                stringBuilder.append(articleContent.content);
            }
            load(stringBuilder.toString());
        }
    }

    private void updateFavs() {
        btn_collect.setImageResource(isFavs ? R.mipmap.icon_collected : R.mipmap.icon_collection);
    }

    private void updateLike() {
        btn_like.setImageResource(isLike ? R.mipmap.icon_liked : R.mipmap.icon_like);
    }

    /**
     * Runs once, on the first related-articles result; later results reuse the adapter.
     */
    private void initNewsAdapter() {
        ll_news.setVisibility(View.VISIBLE);
        rv_news.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_news.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls with the outer MyScrollView instead
        // of on its own.
        rv_news.setNestedScrollingEnabled(false);
        adapter = new NewsAdapter(context, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens another ArticleActivity with the one-argument open, so the new screen
                // requests no ads.
                open(context, datas.get(position).id);
            }
        });
        rv_news.setAdapter(adapter);
    }

    private void getCommentList() {
        // Called at startup and again after each successful sendComment; only the items from this
        // one request are listed here, and the full list opens in CommentActivity.
        RetrofitClient.getInstance().getApi().getCommentList(Constant.userId, 1, articleId, 1).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this)).subscribe(new BaseObserver<BasePageBean<CommentBean>>() {

            @Override
            public void onSuccess(BasePageBean<CommentBean> data) {
                commentList.clear();
                commentList.addAll(data.getItems());
                // With items, the section shows the server total, which can exceed the listed
                // items, and the adapter is rebuilt; with none, the whole section is hidden.
                if (commentList.size() > 0) {
                    ll_comment.setVisibility(View.VISIBLE);
                    tv_more_comment.setText("查看全部" + data.getTotal() + "条评论");
                    tv_more_comment_num.setVisibility(View.VISIBLE);
                    tv_more_comment_num.setText("" + data.getTotal());
                    initCommentAdapter();
                } else {
                    ll_comment.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }
        });
    }

    private void initCommentAdapter() {
        // Runs on every non-empty refresh, so the layout manager, adapter and listeners are
        // recreated each time.
        btn_more_comment.setVisibility(View.VISIBLE);
        rv_comment.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.setNestedScrollingEnabled(false);
        commentAdapter = new CommentAdapter(context, commentList);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the same type value 1 and articleId used by the
                // other comment calls.
                CommentDetailActivity.open(context, 1, articleId, commentList.get(position));
            }
        });
        commentAdapter.setItemClickListener(new CommentAdapter.ItemClickListener() {
            @Override
            public void clickMore(CommentBean item) {
                // A fresh dialog is built for each tap; its callbacks act on the tapped item.
                commentMoreDialog = new CommentMoreDialog(context);
                commentMoreDialog.setItemClickListener(new CommentMoreDialog.ItemClickListener() {
                    @Override
                    public void reply() {
                        // Replying needs a login, as writing a comment does.
                        if (!Constant.isLogin()) {
                            startActivity(null, LoginActivity.class);
                            return;
                        }
                        commentDialog = new CommentDialog(context);
                        commentDialog.setEventListener(new CommentDialog.EventListener() {
                            @Override
                            public void sendCommentEvent(String content) {
                                // The tapped comment's id is sent as the parent id, where a
                                // top-level comment sends 0.
                                sendComment(content, item.id);
                            }
                        });
                        commentDialog.show();
                    }

                    @Override
                    public void share() {
                        // The article the comment is on, as the forward button shares it.
                        onClick(findViewById(R.id.btn_forward));
                    }

                    @Override
                    public void copyContent() {
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("comment", item.content));
                        // Shown after the comment text has been put on the clipboard as plain
                        // text.
                        TipsDialog tipsDialog = new TipsDialog(context);
                        tipsDialog.show();
                    }
                });
                commentMoreDialog.show();
            }

            @Override
            public void clickLike(CommentBean item) {
                // The change is applied to the item and redrawn first, then sent through
                // CommonService. For example, like_count 5 with has_like "N" becomes 6 with "Y";
                // tapping again returns it to 5 and "N".
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    if (item.has_like.equals("Y")) {
                        item.has_like = "N";
                        item.like_count--;
                        commentAdapter.notifyDataSetChanged();
                        CommonService.commentLikeAction(item.object_type, item.object_id, item.id, "unlike");
                    } else {
                        item.has_like = "Y";
                        item.like_count++;
                        commentAdapter.notifyDataSetChanged();
                        CommonService.commentLikeAction(item.object_type, item.object_id, item.id, "like");
                    }
                }
            }

        });

        // Setting the adapter last means the listeners are already attached before any row can be
        // clicked.
        rv_comment.setAdapter(commentAdapter);
    }

    /**
     * A single handler serves twelve view ids, and the comment dialog's share() also calls it
     * directly with the forward button's view.
     */
    @OnClick({R.id.btn_back, R.id.btn_follow, R.id.btn_more, R.id.btn_like, R.id.btn_collect, R.id.btn_title_follow, R.id.btn_forward, R.id.btn_write_comment, R.id.btn_more_comment, R.id.ll_user, R.id.ll_more_comment, R.id.ll_title_user})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_follow:
            case R.id.btn_title_follow:
                // Login is checked first and the detail second, so a logged-in tap before the
                // detail arrives does nothing.
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else if (articleDetail != null) {
                    follow();
                }

                break;
            case R.id.btn_like:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else if (articleDetail != null) {
                    like();
                }
                break;
            case R.id.btn_collect:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else if (articleDetail != null) {
                    collect();
                }
                break;
            case R.id.btn_more:
            // The more and forward buttons open the same share dialog, built fresh each time from
            // the loaded detail.
            case R.id.btn_forward:
                if (articleDetail != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.title = articleDetail.title;
                    shareBean.description = articleDetail.description;
                    shareBean.image_url = articleDetail.file_url;
                    shareBean.share_url = articleDetail.share_link;
                    shareDialog = new ShareDialog(context);
                    shareDialog.setShare(shareBean);
                    shareDialog.setArticleDetail(articleDetail);
                    shareDialog.show();
                }
                break;
            case R.id.btn_write_comment:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    commentDialog = new CommentDialog(context);
                    commentDialog.setEventListener(new CommentDialog.EventListener() {
                        @Override
                        public void sendCommentEvent(String content) {
                            // A parent id of 0 marks a top-level comment, unlike replies, which
                            // pass the parent comment's id.
                            sendComment(content, 0);
                        }
                    });
                    commentDialog.show();
                }
                break;
            case R.id.btn_more_comment:
            case R.id.ll_more_comment:
                // The list field is always initialised, so in practice an empty list is what
                // blocks the full-comment screen here.
                if (commentList == null || commentList.size() == 0) {
                    showMessage("暂无评论");
                } else {
                    CommentActivity.open(context, 1, articleId);
                }
                break;
            case R.id.ll_user:
            case R.id.ll_title_user:
                if (articleDetail != null) {
                    // Opens the author's page using the user_id from the loaded detail.
                    AuthorDetailActivity.open(context, articleDetail.user_id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the comment, or a reply when pid is non-zero. The response-level onSuccess does the
     * work, and the data-level override is left empty.
     */
    private void sendComment(String content, int pid) {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().sendComment(Constant.userId, Constant.getToken(), 1, articleId, pid, content)
                .compose(RxScheduler.Obs_io_main()).as(RxLifecycle.bindAutoDispose(this)).subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                dismissLoadingDialog();
                // Closes the input dialog only if it is still showing, so the same dialog is never
                // dismissed twice.
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
                // An empty server message falls back to the fixed success text; otherwise the
                // server's own text is shown.
                if (StringUtil.isEmpty(response.getMsg())) {
                    showMessage("评论成功");
                } else {
                    showMessage(response.getMsg());
                }
                // Refetches the comments so the new one and the updated total appear.
                getCommentList();
            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                super.onFail(error);
            }
        });
    }

    /**
     * The action is chosen from the current flag, and the flag flips only on success, so a failed
     * request leaves the icon unchanged. This subscription is bound with
     * bindAutoDisposeUntilDestroy, unlike the loading requests, which use bindAutoDispose.
     */
    private void collect() {
        String action = "add";
        if (isFavs) {
            action = "remove";
        }

        showLoadingDialog();
        RetrofitClient.getInstance().getApi().favsAction(Constant.userId, Constant.getToken(), 1, articleId, articleDetail.title, action)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDisposeUntilDestroy(this))
                .subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();

                isFavs = !isFavs;

                updateFavs();
            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                super.onFail(error);
            }
        });
    }

    /**
     * Same toggle pattern as collect: "unlike" when currently liked, otherwise "like", with isLike
     * flipped only after success.
     */
    private void like() {
        String action = "like";
        if (isLike) {
            action = "unlike";
        }

        showLoadingDialog();
        RetrofitClient.getInstance().getApi().likeAction(Constant.userId, Constant.getToken(), 1, articleId, articleDetail.title, action)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDisposeUntilDestroy(this))
                .subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();

                isLike = !isLike;

                updateLike();
            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                super.onFail(error);
            }
        });
    }

    private void follow() {
        showLoadingDialog();
        // Always sends the "follow" action for the article's author and keeps no local follow
        // state; success only shows a message.
        RetrofitClient.getInstance().getApi().followAction(Constant.userId, Constant.getToken(), articleDetail.user_id, "follow")
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDisposeUntilDestroy(this))
                .subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                showMessage("关注成功");
            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                super.onFail(error);
            }
        });
    }

    private void load(String content) {
        WebSettings settings = webview.getSettings();

        // JavaScript must be on for the injected click script and for the bridge it calls.
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on, hence the version check.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The bridge is exposed to page scripts as "articleActivity", the exact name the click
        // script calls, so the two must stay in step.
        webview.addJavascriptInterface(new JavascriptInterface(), "articleActivity");
        String data = getHtmlData(content);
        // Script run after page load: tapping an image opens it in the image viewer
        jsimg = "function()\n" + " { var imgs = document.getElementsByTagName(\"img\");" + "for(var i = 0; i < imgs.length; i++){ " + " imgs[i].onclick = function()\n" + "{articleActivity.startPhotoActivity(this.src);}}}";

        // With a null base URL, the page is loaded under about:blank.
        webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // Attaches an onclick handler to each img that exists when the page finishes; the
                // null check guards against a callback arriving without the view.
                if (webview != null && !StringUtil.isEmpty(jsimg)) {
                    webview.loadUrl("javascript:(" + jsimg + ")()");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true makes the WebView ignore every link navigation, so the article
                // page stays in place.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to the default handling, which cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta tag and the inline styles set text size, padding and line height, and
        // cap images at 100% of the width so they fit the screen.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " + "<style>html{padding:15px;} body{word-wrap:break-word;font-size:12.5pt;padding:0px;margin:0px} p{font-size:12.5pt;color:#333333;line-height:1.8;} span{font-size:12.5pt;color:#333333;line-height:1.8;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style>" + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to the image viewer; if it was showing an image and handles the
        // press, the key is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && iwHelper.handleBackPressed()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so that share flows started from ShareDialog get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only methods marked with the annotation can be called from page JavaScript.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String imageUrl) {
            List<Uri> dataList = new ArrayList<>();
            // Opens a list holding just the tapped image, at index 0.
            dataList.add(ImageUtils.getUriFromPath(imageUrl));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iwHelper.show(dataList, 0);
                }
            });
        }
    }

    private void getAdList() {
        // Without a position id there is no request, and both ad containers keep their layout
        // visibility.
        if (articlePositionId != -1) {
            RetrofitClient.getInstance().getApi().getAdList(articlePositionId).compose(RxScheduler.Obs_io_main()).as(RxLifecycle.bindAutoDispose(this)).subscribe(new BaseObserver<List<AdBean>>() {
                @Override
                public void onSuccess(List<AdBean> data) {
                    // The first ad goes into ll_ad and the second into ll_ad1; further items are
                    // ignored. For example, with three ads, items 0 and 1 are shown and item 2 is
                    // dropped, and an empty list hides both slots.
                    if (data.size() > 0) {
                        ll_ad.setVisibility(View.VISIBLE);
                        // The container is cleared first, so a repeated result replaces the ad
                        // instead of stacking a second one.
                        ll_ad.removeAllViews();
                        final AdBean ad = data.get(0);
                        View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad, null);
                        TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
                        ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
                        TextView tv_author_ad = itemView.findViewById(R.id.tv_author);
                        GlideUtil.loadPicture(ad.file_url, iv_img_ad);
                        tv_title_ad.setText(ad.title);
                        // The author line from the shared news layout is blanked for ads.
                        tv_author_ad.setText("");

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap opens the ad's link through AdUtil.
                                AdUtil.jumpBrowser(context, ad.link);
                            }
                        });

                        ll_ad.addView(itemView);
                    } else {
                        ll_ad.setVisibility(View.GONE);
                    }

                    // Same build as the first slot, using the second ad and ll_ad1.
                    if (data.size() > 1) {
                        ll_ad1.setVisibility(View.VISIBLE);
                        ll_ad1.removeAllViews();
                        final AdBean ad = data.get(1);
                        View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad, null);
                        TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
                        ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
                        TextView tv_author_ad = itemView.findViewById(R.id.tv_author);
                        GlideUtil.loadPicture(ad.file_url, iv_img_ad);
                        tv_title_ad.setText(ad.title);
                        tv_author_ad.setText("");

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdUtil.jumpBrowser(context, ad.link);
                            }
                        });

                        ll_ad1.addView(itemView);
                    } else {
                        ll_ad1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(String error) {
                    super.onFail(error);
                }
            });
        }
    }
}
