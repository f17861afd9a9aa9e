/*
 * Starts through open(), which packs a title and URL into the extras; onGetBundle reads them back
 * before init shows the title, enables JavaScript and loads the URL.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.library.activity.BasicActivity;

/**
 * Shows a web page with a title; links open in the same page, back goes back in its history.
 */
public class WebViewActivity extends BasicActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.webView)
    WebView webview;

    private String title;
    private String url;

    /**
     * The "title" and "url" keys must match the ones read in onGetBundle.
     */
    public static void open(BasicActivity context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        context.startActivity(bundle, WebViewActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Without extras both fields stay null.
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init() {
        tv_title.setText(title);
        // JavaScript is off by default in WebView, so pages that rely on scripts need this.
        webview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);
    }

    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back first steps through pages visited inside the WebView; only on the first
                // page does it close the activity.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
