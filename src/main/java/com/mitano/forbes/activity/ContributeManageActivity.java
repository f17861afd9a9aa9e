/*
 * Shows three pages of submissions (published, pending review and drafts) under a tab bar that
 * opens on the first page. For each page, a CustomTabView title is added to the tab bar and a
 * fragment to the pager, in the same order, before the two are linked with setupWithViewPager.
 * onPageSelected tracks the visible page in index, which routes the clear and delete buttons to
 * that page's fragment. tv_edit opens ContributeActivity instead of toggling a mode.
 */
package com.mitano.forbes.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.fragment.ArticleDraftFragment;
import com.mitano.forbes.fragment.ContributeManageFragment;
import com.mitano.forbes.widget.CustomTabView;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 投稿管理
 */
public class ContributeManageActivity extends BasicActivity {

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    // 清空/删除
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.tv_edit)
    TextView tv_edit;

    /**
     * Starts at 0, since onGetBundle reads nothing, and then follows onPageSelected; clear and
     * delete use it to pick a fragment.
     */
    private int index;

    private List<String> titles;
    private List<Fragment> fragments;
    private TabFragmentAdapter adapter;

    // 已发布
    private ContributeManageFragment publishFragment;
    // 待审核
    private ContributeManageFragment verifyFragment;
    // 草稿
    private ArticleDraftFragment draftFragment;

    private boolean isEdit = false;

    /**
     * Takes no extras, so nothing here chooses a starting page and the pager begins at position 0.
     */
    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_contribute_manage;
    }

    @Override
    protected void init() {

        JIndicator indicator = new JIndicator();
        indicator.setType(1);
        indicator.setGravity(Gravity.BOTTOM);
        indicator.setWidth(Dp2PxUtil.dip2px(context, 28));
        indicator.setHeight(Dp2PxUtil.dip2px(context, 2));
        indicator.setTransitionScroll(true);
        indicator.setRadius(Dp2PxUtil.dip2px(context, 1));
        indicator.setColor(Color.parseColor("#8C734B"));
        tab_layout.setIndicator(indicator);

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        // 已发布
        titles.add("已发布");
        // The published and pending pages share ContributeManageFragment and differ here only in
        // the text argument each one receives.
        publishFragment = new ContributeManageFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("text", "已发布");
        publishFragment.setArguments(bundle1);
        fragments.add(publishFragment);

        // Each page's tab view is added right after its fragment, keeping tab order equal to pager
        // order: 0 published, 1 pending, 2 drafts.
        CustomTabView tabView1 = new CustomTabView(context);
        tabView1.setTitle("已发布");
        tab_layout.addTab(tabView1);


        // 待审核
        titles.add("待审核");
        verifyFragment = new ContributeManageFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("text", "待审核");
        verifyFragment.setArguments(bundle2);
        fragments.add(verifyFragment);

        CustomTabView tabView2 = new CustomTabView(context);
        tabView2.setTitle("待审核");
        tab_layout.addTab(tabView2);


        // 草稿箱
        titles.add("草稿箱");
        draftFragment = new ArticleDraftFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("text", "草稿箱");
        draftFragment.setArguments(bundle3);
        fragments.add(draftFragment);

        CustomTabView tabView3 = new CustomTabView(context);
        tabView3.setTitle("草稿箱");
        tab_layout.addTab(tabView3);


        adapter = new TabFragmentAdapter(fragments, titles, context.getSupportFragmentManager(), context);
        viewPager.setAdapter(adapter);

        tab_layout.setupWithViewPager(viewPager);

        // A limit of 3 covers the other two pages, so all three stay created while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick({R.id.btn_back, R.id.tv_edit, R.id.btn_clear, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // 投稿
            case R.id.tv_edit:
                // Here tv_edit toggles no edit state; it launches ContributeActivity with the
                // arguments 0 and null.
                ContributeActivity.open(context, 0, null);
                break;

            // 清空
            case R.id.btn_clear:
                // Clears the visible page only; an index outside 0 to 2 falls through every branch
                // and does nothing.
                if (index == 0) {
                    publishFragment.clear();
                } else if (index == 1) {
                    verifyFragment.clear();
                } else if (index == 2) {
                    draftFragment.clear();
                }
                break;
            // 删除
            case R.id.btn_delete:

                // Delete is routed by index in the same way as clear.
                if (index == 0) {
                    publishFragment.delete();
                } else if (index == 1) {
                    verifyFragment.delete();
                } else if (index == 2) {
                    draftFragment.delete();
                }
                break;
        }
    }
}
