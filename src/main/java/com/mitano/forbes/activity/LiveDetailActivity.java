/*
 * Screen with two tabbed pages, an introduction fragment and a comment fragment, swiped in a
 * ViewPager. init styles the tab indicator and tab padding, with dp values converted to pixels,
 * and builds matching title and fragment lists. It hands both lists to a TabFragmentAdapter on the
 * activity's support FragmentManager and links the tab layout to the pager. Nothing is read from
 * the intent.
 */
package com.mitano.forbes.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.fragment.LiveCommentFragment;
import com.mitano.forbes.fragment.LiveIntroduceFragment;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播详情：简介与评论两个标签页
 */
public class LiveDetailActivity extends BasicActivity {

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private TabFragmentAdapter adapter;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.activity_live_detail;
    }

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected void init() {
        JIndicator jIndicator = new JIndicator();
        jIndicator.setType(1);
        jIndicator.setGravity(Gravity.BOTTOM);
        jIndicator.setWidth(Dp2PxUtil.dip2px(context, 28));
        jIndicator.setHeight(Dp2PxUtil.dip2px(context, 2));
        jIndicator.setTransitionScroll(true);
        jIndicator.setRadius(Dp2PxUtil.dip2px(context, 1));
        jIndicator.setColor(Color.parseColor("#8C734B"));//指示器颜色
        tab_layout.setIndicator(jIndicator);
        tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 13), 0, Dp2PxUtil.dip2px(context, 13), 0);

        // Titles and fragments are added in pairs because the adapter reads both lists by the same
        // position, so their orders must stay aligned.
        titles.add("简介");
        fragments.add(newFragment(new LiveIntroduceFragment(), "简介"));
        titles.add("评论");
        fragments.add(newFragment(new LiveCommentFragment(), "评论"));

        // The adapter keeps these same list objects, so adding to them later and calling
        // notifyDataSetChanged adds pages.
        adapter = new TabFragmentAdapter(fragments, titles, context.getSupportFragmentManager(), context);
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
    }

    /**
     * Gives the fragment a new argument Bundle with its tab title under "text", replacing any
     * arguments it had.
     */
    private Fragment newFragment(Fragment fragment, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
        }
    }
}
