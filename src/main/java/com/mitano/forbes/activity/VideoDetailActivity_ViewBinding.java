package com.mitano.forbes.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.forbes.R;
import com.mitano.forbes.widget.MyGSYVideoPlayer;

/**
 * Binds the views of VideoDetailActivity's layout to its fields with ButterKnife and sends every
 * clickable view's clicks to the activity's single onClick(View), which tells them apart by view
 * id.
 */
public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  /**
   * These views are kept only so that unbind() can remove their click listeners.
   */
  private View llMoreCommentView;
  private View btnWriteCommentView;
  private View btnMoreCommentView;
  private View btnCollectView;
  private View btnBackView;
  private View btnForwardView;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Searches the whole window through the decor view, so the ids may sit anywhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has a different type. Any layout
    // variant must contain all of these ids.
    target.detailPlayer = Utils.findRequiredViewAsType(source, R.id.detailPlayer, "field 'detailPlayer'", MyGSYVideoPlayer.class);
    target.ll_ad = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'll_ad'", LinearLayout.class);
    target.ll_interest_video = Utils.findRequiredViewAsType(source, R.id.ll_interest_video, "field 'll_interest_video'", LinearLayout.class);
    target.rv_video = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rv_video'", RecyclerView.class);
    target.ll_ad1 = Utils.findRequiredViewAsType(source, R.id.ll_ad1, "field 'll_ad1'", LinearLayout.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.rv_comment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rv_comment'", RecyclerView.class);
    // One lookup serves both the field and the click listener. The description string names both
    // for the error message.
    View view = Utils.findRequiredView(source, R.id.ll_more_comment, "field 'll_more_comment' and method 'onClick'");
    target.ll_more_comment = Utils.castView(view, R.id.ll_more_comment, "field 'll_more_comment'", LinearLayout.class);
    llMoreCommentView = view;
    // The debouncing listener drops a second click that comes before the first has been handled,
    // so a double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_more_comment = Utils.findRequiredViewAsType(source, R.id.tv_more_comment, "field 'tv_more_comment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_write_comment, "field 'btn_write_comment' and method 'onClick'");
    target.btn_write_comment = Utils.castView(view, R.id.btn_write_comment, "field 'btn_write_comment'", LinearLayout.class);
    btnWriteCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_comment, "field 'btn_more_comment' and method 'onClick'");
    target.btn_more_comment = Utils.castView(view, R.id.btn_more_comment, "field 'btn_more_comment'", RelativeLayout.class);
    btnMoreCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_more_comment_num = Utils.findRequiredViewAsType(source, R.id.tv_more_comment_num, "field 'tv_more_comment_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_collect, "field 'btn_collect' and method 'onClick'");
    target.btn_collect = Utils.castView(view, R.id.btn_collect, "field 'btn_collect'", ImageView.class);
    btnCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and forward have no activity field. Only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forward, "method 'onClick'");
    btnForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call super so these listeners are removed too.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second unbind throws instead of doing nothing. Callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailPlayer = null;
    target.ll_ad = null;
    target.ll_interest_video = null;
    target.rv_video = null;
    target.ll_ad1 = null;
    target.ll_comment = null;
    target.rv_comment = null;
    target.ll_more_comment = null;
    target.tv_more_comment = null;
    target.btn_write_comment = null;
    target.btn_more_comment = null;
    target.tv_more_comment_num = null;
    target.btn_collect = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so views that
    // outlive it do not keep it alive.
    llMoreCommentView.setOnClickListener(null);
    llMoreCommentView = null;
    btnWriteCommentView.setOnClickListener(null);
    btnWriteCommentView = null;
    btnMoreCommentView.setOnClickListener(null);
    btnMoreCommentView = null;
    btnCollectView.setOnClickListener(null);
    btnCollectView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnForwardView.setOnClickListener(null);
    btnForwardView = null;
  }
}
