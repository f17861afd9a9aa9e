package com.mitano.forbes.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.forbes.R;

public class ChoiceNumberView_ViewBinding implements Unbinder {
  private ChoiceNumberView target;

  private View reduceBtnView;
  private View addBtnView;

  @UiThread
  public ChoiceNumberView_ViewBinding(ChoiceNumberView target) {
    this(target, target);
  }

  /**
   * Each field is looked up by id in source. A missing view or a view of the wrong type fails
   * immediately.
   */
  @UiThread
  public ChoiceNumberView_ViewBinding(final ChoiceNumberView target, View source) {
    this.target = target;

    View view;
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumber'", EditText.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.reduce_btn, "field 'reduce_btn' and method 'onNumberClick'");
    target.reduce_btn = Utils.castView(view, R.id.reduce_btn, "field 'reduce_btn'", ImageView.class);
    reduceBtnView = view;
    // Both buttons use the debouncing listener, so rapid repeated taps do not each call
    // onNumberClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'add_btn' and method 'onNumberClick'");
    target.add_btn = Utils.castView(view, R.id.add_btn, "field 'add_btn'", ImageView.class);
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
  }

  /**
   * This may be called only once; a second call throws. It clears the view fields and removes the
   * click listeners so the views stop referring back to the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChoiceNumberView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumber = null;
    target.mRoot = null;
    target.reduce_btn = null;
    target.add_btn = null;

    reduceBtnView.setOnClickListener(null);
    reduceBtnView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;
  }
}
