package com.mitano.forbes.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.forbes.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tmall.ultraviewpager.UltraViewPager;

/**
 * Butter Knife binding for RankingPageFragment. The constructor copies views from source into the
 * fragment's fields and wires click handlers, and unbind() undoes both. Every id looked up here
 * must exist in source with the stated type, or the lookup throws and names the field or method in
 * its message.
 */
public class RankingPageFragment_ViewBinding implements Unbinder {
  private RankingPageFragment target;
  private View btnSearchView;
  private View btnLiveView;
  private View btnMoreRankingPeopleView;
  private View btnMoreRankingCompanyView;
  private View btnMoreRankingPlaceView;

  /**
   * Touches views and sets listeners, so it must run on the main thread.
   */
  @UiThread
  public RankingPageFragment_ViewBinding(RankingPageFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.ultraViewPager = Utils.findRequiredViewAsType(source, R.id.ultra_viewpager, "field 'ultraViewPager'", UltraViewPager.class);
    target.ll_newest_ranking = Utils.findRequiredViewAsType(source, R.id.ll_newest_ranking, "field 'll_newest_ranking'", LinearLayout.class);
    target.ll_ranking_people_all = Utils.findRequiredViewAsType(source, R.id.ll_ranking_people_all, "field 'll_ranking_people_all'", LinearLayout.class);
    target.ll_ranking_people = Utils.findRequiredViewAsType(source, R.id.ll_ranking_people, "field 'll_ranking_people'", LinearLayout.class);
    target.ll_ranking_company_all = Utils.findRequiredViewAsType(source, R.id.ll_ranking_company_all, "field 'll_ranking_company_all'", LinearLayout.class);
    target.ll_ranking_company = Utils.findRequiredViewAsType(source, R.id.ll_ranking_company, "field 'll_ranking_company'", LinearLayout.class);
    target.ll_ranking_place_all = Utils.findRequiredViewAsType(source, R.id.ll_ranking_place_all, "field 'll_ranking_place_all'", LinearLayout.class);
    target.ll_ranking_place = Utils.findRequiredViewAsType(source, R.id.ll_ranking_place, "field 'll_ranking_place'", LinearLayout.class);
    target.rv_cat_people = Utils.findRequiredViewAsType(source, R.id.rv_cat_people, "field 'rv_cat_people'", RecyclerView.class);
    target.rv_cat_company = Utils.findRequiredViewAsType(source, R.id.rv_cat_company, "field 'rv_cat_company'", RecyclerView.class);
    target.rv_cat_place = Utils.findRequiredViewAsType(source, R.id.rv_cat_place, "field 'rv_cat_place'", RecyclerView.class);
    // Each button is kept in a field so unbind() can detach its listener. All five buttons call
    // the same target.onClick, which must tell them apart by view id. The debouncing listener
    // ignores a click that arrives while an earlier one is still pending.
    View view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_live, "method 'onClick'");
    btnLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_ranking_people, "method 'onClick'");
    btnMoreRankingPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_ranking_company, "method 'onClick'");
    btnMoreRankingCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_ranking_place, "method 'onClick'");
    btnMoreRankingPlaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list follows the order written here, so ll_ranking.get(0) is ll_ranking_1 and get(9) is
    // ll_ranking_10. tv_ranking below uses the same numbering.
    target.ll_ranking = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_1, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_2, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_3, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_4, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_5, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_6, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_7, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_8, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_9, "field 'll_ranking'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ranking_10, "field 'll_ranking'", LinearLayout.class));
    target.tv_ranking = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_1, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_2, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_3, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_4, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_5, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_6, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_7, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_8, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_9, "field 'tv_ranking'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ranking_10, "field 'tv_ranking'", TextView.class));
    // The order is people, company, place, newest. Index 3 is the newest-ranking ad, not the first
    // section.
    target.ll_ad = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_ad_ranking_people, "field 'll_ad'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ad_ranking_company, "field 'll_ad'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ad_ranking_place, "field 'll_ad'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_ad_newest_ranking, "field 'll_ad'", LinearLayout.class));
  }

  /**
   * Subclasses that override this must call super so these fields and listeners are also cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    RankingPageFragment target = this.target;
    // A binding can be cleared only once. The second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the destroyed view hierarchy be collected while the
    // fragment lives on.
    target.refreshLayout = null;
    target.ll_content = null;
    target.ultraViewPager = null;
    target.ll_newest_ranking = null;
    target.ll_ranking_people_all = null;
    target.ll_ranking_people = null;
    target.ll_ranking_company_all = null;
    target.ll_ranking_company = null;
    target.ll_ranking_place_all = null;
    target.ll_ranking_place = null;
    target.rv_cat_people = null;
    target.rv_cat_company = null;
    target.rv_cat_place = null;
    target.ll_ranking = null;
    target.tv_ranking = null;
    target.ll_ad = null;

    // The anonymous listeners capture target. Detaching them stops the views from keeping the
    // fragment reachable.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnLiveView.setOnClickListener(null);
    btnLiveView = null;
    btnMoreRankingPeopleView.setOnClickListener(null);
    btnMoreRankingPeopleView = null;
    btnMoreRankingCompanyView.setOnClickListener(null);
    btnMoreRankingCompanyView = null;
    btnMoreRankingPlaceView.setOnClickListener(null);
    btnMoreRankingPlaceView = null;
  }
}
