/*
 * Shows one fixed web page inside a fragment, loading it only when the base class calls lazyLoad.
 * Any link tapped in the page opens in WebViewActivity instead of inside this view. After the page
 * finishes loading, and again on every draw callback from MyWebView, injected JavaScript hides the
 * page's header and footer.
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

public class InsightsH5Fragment extends BaseLazyLoadFragment {
    private ChannelBean channelBean;
    private int channelId;
    @BindView(R.id.web_view)
    MyWebView webview;


    @Override
    protected int getViewId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void init() {
        // The channel bean is read only when the arguments and the "ChannelBean" entry both exist;
        // otherwise it stays null.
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
        // JavaScript must be on, because hideTop works by loading javascript: URLs.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewActivity.open(context, null, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hiding runs after loading finishes, when the header and footer elements exist in
                // the document.
                hideTop();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling super keeps the WebViewClient default handling for certificate errors.
                super.onReceivedSslError(view, handler, error);
            }
        });

        webview.setOnDrawListener(new MyWebView.OnDrawListener() {
            @Override
            public void onDrawCallBack() {
                // Running on every draw hides the header and footer again if the page adds them
                // back after loading.
                hideTop();
            }
        });


        webview.loadUrl("https://www.news-site.example/insights");
    }

    //隐藏网页的页头和页脚
    private void hideTop() {
        try {
            // The first load only defines the function in the page and the second calls it, so the
            // order matters; if no element has class 'hd' or 'ft', the error happens in the page's
            // script, not in Java.
            String jsFun = ("javascript:function hideTop() { "
                    + "document.getElementsByClassName('hd')[0].style.display='none';"
                    + "document.getElementsByClassName('ft')[0].style.display='none'" + "}");
            webview.loadUrl(jsFun);
            webview.loadUrl("javascript:hideTop();");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
