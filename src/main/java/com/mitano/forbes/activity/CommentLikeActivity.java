/*
 * Hosts four list pages (comments, collections, likes and history) behind one tab bar, with an
 * edit mode that shows clear and delete controls. The starting page comes from the index extra,
 * and onPageSelected then keeps index in step with the visible page. Toggling edit mode is
 * broadcast over EventBus, while clear and delete are routed by index straight to the matching
 * fragment's clear or delete method. So the tab order built in init must match the case numbers in
 * onClick.
 */
package com.mitano.forbes.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.fragment.MyCollectionFragment;
import com.mitano.forbes.fragment.MyCommentFragment;
import com.mitano.forbes.fragment.MyHistoryFragment;
import com.mitano.forbes.fragment.MyLikeFragment;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 我的评论/收藏/点赞/历史记录
 */
public class CommentLikeActivity extends BasicActivity {

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    // 清空/删除
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    // 编辑/取消
    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.et_search)
    EditText et_search;

    /**
     * Position of the page in view. It starts from the bundle, then follows onPageSelected, and it
     * picks which fragment clear and delete act on.
     */
    private int index;
    private List<String> titles;
    private List<Fragment> fragments;
    private TabFragmentAdapter adapter;

    /**
     * Fragment
     */
    private MyCommentFragment commentFragment;
    private MyHistoryFragment historyFragment;
    private MyLikeFragment likeFragment;
    private MyCollectionFragment collectionFragment;

    /**
     * Flipped by each tv_edit tap; its value drives the button text, the visibility of the delete
     * bar and the event that is posted.
     */
    private boolean isEdit = false;

    @Override
    protected void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so the comment page opens by default.
            index = bundle.getInt("index");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_comment_like;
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

        // Pages are added as comments 0, collections 1, likes 2 and history 3; the switches in
        // onClick rely on these numbers.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        // 评论
        titles.add("评论");
        commentFragment = new MyCommentFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("text", "评论");
        commentFragment.setArguments(bundle1);
        fragments.add(commentFragment);

        // 收藏
        titles.add("收藏");
        collectionFragment = new MyCollectionFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("text", "收藏");
        collectionFragment.setArguments(bundle3);
        fragments.add(collectionFragment);

        // 点赞
        titles.add("点赞");
        likeFragment = new MyLikeFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("text", "点赞");
        likeFragment.setArguments(bundle4);
        fragments.add(likeFragment);

        // 历史
        titles.add("历史");
        historyFragment = new MyHistoryFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("text", "历史");
        historyFragment.setArguments(bundle2);
        fragments.add(historyFragment);

        adapter = new TabFragmentAdapter(fragments, titles, context.getSupportFragmentManager(), context);
        viewPager.setAdapter(adapter);

        tab_layout.setupWithViewPager(viewPager);

        // A limit of 4 with only four pages keeps every page created while the user moves between
        // tabs.
        viewPager.setOffscreenPageLimit(4);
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

        // Both the tab bar and the pager are moved to the requested page after setup; with index 0
        // the first page stays selected.
        tab_layout.setCurrentItem(index);
        viewPager.setCurrentItem(index);
    }

    @OnClick({R.id.btn_back, R.id.tv_edit, R.id.btn_clear, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // 编辑
            case R.id.tv_edit:
                // Each tap flips the mode. The first tap shows the cancel text and the delete bar,
                // and the second restores edit and hides the bar. The new state is posted as a
                // CommentLikeEvent for any EventBus subscriber to follow.
                isEdit = !isEdit;
                tv_edit.setText(isEdit ? R.string.cancel : R.string.edit);
                ll_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);

                EventBus.getDefault().post(new EventConstants.CommentLikeEvent(isEdit));
                break;

            // 清空
            case R.id.btn_clear:
                // Clears only the page in view; an index outside 0 to 3 matches no case and does
                // nothing.
                switch (index) {
                    case 0:
                        commentFragment.clear();
                        break;
                    case 1:
                        collectionFragment.clear();
                        break;
                    case 2:
                        likeFragment.clear();
                        break;
                    case 3:
                        historyFragment.clear();
                        break;
                }
                break;
            // 删除
            case R.id.btn_delete:

                // Uses the same routing as clear, but calls delete on the visible page's fragment.
                switch (index) {
                    case 0:
                        commentFragment.delete();
                        break;
                    case 1:
                        collectionFragment.delete();
                        break;
                    case 2:
                        likeFragment.delete();
                        break;
                    case 3:
                        historyFragment.delete();
                        break;
                }
                break;
        }
    }
}
