package com.mitano.forbes.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.forbes.R;
import com.mitano.forbes.widget.MyWebView;

/**
 * Binds the web view of InsightsH5Fragment and clears it again on unbind.
 */
public class InsightsH5Fragment_ViewBinding implements Unbinder {
    private InsightsH5Fragment target;

    @UiThread
    public InsightsH5Fragment_ViewBinding(InsightsH5Fragment target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", MyWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InsightsH5Fragment target = this.target;
        // A second unbind throws, so it must run exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
    }
}
