/*
 * Shows one event's details, fetched by id when the screen initialises, and renders its header,
 * ticket grid, sign-up counts and an HTML description in a WebView. The ticket grid keeps a single
 * selection, tracked by ticketIndex and each ticket's selected flag. The favourite button sends
 * add or remove based on the local isFavs flag, which flips only after the server accepts. Tapping
 * an image in the description reaches the image viewer through a JavaScript bridge. The back key
 * closes that viewer before it can leave the screen.
 */
package com.mitano.forbes.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.ActivityTicketlAdapter;
import com.mitano.forbes.bean.ActivityDetailBean;
import com.mitano.forbes.bean.ActivityTicketBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.CommonService;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.ImageUtils;
import com.mitano.forbes.widget.GlideSimpleLoader;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.library.activity.BasicActivity;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;
import com.library.widget.NGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Display depends on the detail request having succeeded; until then activityDetail is null, and
 * the collect button checks for that.
 */
public class ActivityDetailActivity extends BasicActivity {
    @BindView(R.id.btn_collect)
    ImageView btn_collect;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.gv_ticket)
    NGridView gv_ticket;
    @BindView(R.id.tv_max_counts)
    TextView tv_max_counts;
    @BindView(R.id.tv_activity_time)
    TextView tv_activity_time;
    @BindView(R.id.tv_activity_address)
    TextView tv_activity_address;
    @BindView(R.id.tv_activity_sponsor)
    TextView tv_activity_sponsor;
    @BindView(R.id.webView)
    WebView webview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * JavaScript function source that onPageFinished runs after each page load; it gives every img
     * element an onclick that calls the bridge registered in load.
     */
    private String jsimg;
    /**
     * Created in init and used by both the bridge and onKeyDown, so both rely on init having run.
     */
    private ImageWatcherHelper iwHelper;
    /**
     * Read from the bundle key "activityId"; it stays 0 when there is no bundle.
     */
    private int activityId;
    private ActivityDetailBean activityDetail;
    private List<ActivityTicketBean> ticketList = new ArrayList<>();
    private ActivityTicketlAdapter ticketAdapter;

    /**
     * Index in ticketList of the ticket whose selected flag is true; initView resets it to 0
     * whenever tickets exist.
     */
    private int ticketIndex = 0;
    /**
     * Flipped only in collect's success callback, so the first tap on a freshly opened screen
     * always sends "add".
     */
    private boolean isFavs = false;

    /**
     * The key written here must match the one onGetBundle reads back.
     */
    public static void open(BasicActivity context, int activityId) {
        Bundle bundle = new Bundle();
        bundle.putInt("activityId", activityId);
        context.startActivity(bundle, ActivityDetailActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            activityId = bundle.getInt("activityId");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_activity_detail;
    }

    @Override
    protected void init() {
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
        // Both pull gestures are switched off, so the listeners above stay registered but are not
        // triggered by the user.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        getActivityDetail();
    }

    /**
     * Runs the request on the io scheduler, delivers on the main thread, and disposes with the
     * lifecycle. Success stores the bean, renders it, then logs a history entry. Failure hides the
     * dialog and defers to BaseObserver's handling.
     */
    private void getActivityDetail() {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi()
                .getActivityDetail(activityId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<ActivityDetailBean>() {
                    @Override
                    public void onSuccess(ActivityDetailBean data) {
                        dismissLoadingDialog();
                        activityDetail = data;
                        initView();
                        // Type 2 is the same type code collect passes to favsAction.
                        CommonService.historyAction(2, activityId, data.title, "add");
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    /**
     * Expects activityDetail and its tickets list to be non-null. It refills the same ticketList
     * instance the adapter holds, so a repeat call only needs a notify.
     */
    private void initView() {
        GlideUtil.loadPicture(activityDetail.file_url, iv_img);
        tv_title.setText(activityDetail.title);
        // created_at is in seconds. The long literal keeps the multiply in long arithmetic, so
        // 1700000000 × 1000 does not overflow int.
        tv_time.setText(DateUtil.getTimeDistance(activityDetail.created_at * 1000L));
        ticketList.clear();
        ticketList.addAll(activityDetail.tickets);
        // An empty ticket list leaves ticketIndex unchanged and nothing selected.
        if (ticketList.size() > 0) {
            ticketIndex = 0;
            ticketList.get(ticketIndex).selected = true;
        }
        if (ticketAdapter == null) {
            ticketAdapter = new ActivityTicketlAdapter(context, ticketList);
            gv_ticket.setAdapter(ticketAdapter);
            gv_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The previous selection is cleared only while its index is still inside the
                    // list, which guards against a list that shrank after a reload.
                    if (ticketIndex >= 0 && ticketIndex < ticketList.size()) {
                        ticketList.get(ticketIndex).selected = false;
                    }
                    ticketIndex = position;
                    ticketList.get(ticketIndex).selected = true;
                    ticketAdapter.notifyDataSetChanged();
                }
            });
        } else {
            ticketAdapter.notifyDataSetChanged();
        }
        tv_max_counts.setText("限额" + activityDetail.maxCounts + "人（已报名" + activityDetail.hasCounts + "）");
        tv_activity_time.setText("活动时间：" + activityDetail.activity_time);
        tv_activity_address.setText("活动地址：" + activityDetail.activity_address);
        tv_activity_sponsor.setText("主办单位：" + activityDetail.activity_sponsor);
        // The WebView is configured and loaded only when there is a description.
        if (!StringUtil.isEmpty(activityDetail.describe)) {
            load(activityDetail.describe);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_collect, R.id.btn_sign_up})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_collect:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else if (activityDetail != null) {
                    collect();
                }
                break;
            case R.id.btn_sign_up:
                if (Constant.isLogin()) {
                    // Logged-in users go on to ticket price selection with the loaded detail;
                    // everyone else is sent to login.
                    ChooseTicketPriceActivity.open(context, activityDetail);
                } else {
                    startActivity(null, LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends "remove" when isFavs is true, otherwise "add". It stays subscribed until destroy. On
     * failure the flag and icon keep their old state.
     */
    private void collect() {
        String action = "add";
        if (isFavs) {
            action = "remove";
        }
        showLoadingDialog();
        RetrofitClient.getInstance().getApi()
                .favsAction(Constant.userId, Constant.getToken(), 2, activityId, activityDetail.title, action)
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

    private void updateFavs() {
        btn_collect.setImageResource(isFavs ?
                R.mipmap.icon_collected :
                R.mipmap.icon_collection);
    }

    private void load(String content) {
        // JavaScript must be on for both the injected image script and the bridge call.
        webview.getSettings().setJavaScriptEnabled(true);
        // The mixed-content setting exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The name "activityDetailActivity" is the global that the script in jsimg calls.
        webview.addJavascriptInterface(new JavascriptInterface(), "activityDetailActivity");
        String data = getHtmlData(content);
        jsimg = "function()\n" +
                " { var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i = 0; i < imgs.length; i++){  imgs[i].onclick = function()\n" +
                "{activityDetailActivity.startPhotoActivity(this.src);}" +
                "}" +
                "}";
        // Loaded with a null base URL; the WebViewClient below then handles page-finish,
        // navigation and SSL events.
        webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                if (webview != null && !StringUtil.isEmpty(jsimg)) {
                    // Wraps the function text as "(function(){...})()" so it runs immediately in
                    // the page.
                    webview.loadUrl("javascript:" + "(" + jsimg + ")()");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops every link in the description from navigating inside the
                // WebView.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any resource whose certificate fails.
                handler.cancel();
            }
        });
    }

    /**
     * Wraps the description in a fixed head whose viewport tag and CSS set padding and text style,
     * and cap image width at 100% so images fit the screen.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>" +
                "html{padding:15px;} " +
                "body{word-wrap:break-word;font-size:16px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:16px;color:#4A4A4A;line-height:1.5;} " +
                "img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}" +
                "</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void startPhotoActivity(final String imageUrl) {
            final List<Uri> dataList = new ArrayList<>();
            dataList.add(ImageUtils.getUriFromPath(imageUrl));
            /*
             * 方法未在主线程中调用
             */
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
        // When the image viewer consumes the back press, the event stops here and the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && iwHelper.handleBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
