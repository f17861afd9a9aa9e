package com.mitano.forbes.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.forbes.R;
import com.mitano.forbes.widget.MyWebView;

/**
 * Binds webview from the fragment's view and releases it on unbind.
 */
public class OneWorldH5Fragment_ViewBinding implements Unbinder {
  private OneWorldH5Fragment target;

  @UiThread
  public OneWorldH5Fragment_ViewBinding(OneWorldH5Fragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneWorldH5Fragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
