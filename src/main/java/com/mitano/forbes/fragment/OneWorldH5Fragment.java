/*
 * Shows a fixed web page inside the fragment, with the page's header and footer hidden. lazyLoad
 * sets up the web view when the fragment is first shown: JavaScript and cache-first loading are
 * turned on, and every link the page follows is handed to WebViewActivity. hideTop runs after each
 * page load and on each draw callback from MyWebView.
 */
package com.mitano.forbes.fragment;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.WebViewActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.widget.MyWebView;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;

public class OneWorldH5Fragment extends BaseLazyLoadFragment {
    @BindView(R.id.web_view)
    MyWebView webview;

    private ChannelBean channelBean;
    private int channelId = 0;

    @Override
    protected int getViewId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void init() {
        if (getArguments() != null && getArguments().getSerializable("ChannelBean") != null) {
            channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        initWebView();
    }

    private void initWebView() {
        // JavaScript must be on for the script injected by hideTop to run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置优先使用缓存


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation opens in WebViewActivity. Returning true keeps this view on its
                // first page.
                WebViewActivity.open(context, null, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideTop();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }
        });

        // Hiding is repeated on each draw so that elements rendered after onPageFinished are
        // hidden too.
        webview.setOnDrawListener(new MyWebView.OnDrawListener() {
            @Override
            public void onDrawCallBack() {
                hideTop();
            }
        });

        webview.loadUrl("https://www.news-portal.example/oneworld");
    }

    private void hideTop() {
        try {
            // Defines a page function that hides the first element with class hd and the first
            // with class ft, and the second load calls it. Any exception is only printed.
            String javascript = "javascript:function hideTop() { " +
                    "document.getElementsByClassName('hd')[0].style.display='none';" +
                    "document.getElementsByClassName('ft')[0].style.display='none'}";
            webview.loadUrl(javascript);
            webview.loadUrl("javascript:hideTop();");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
