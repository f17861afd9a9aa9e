/*
 * Hosts a tab bar over a ViewPager with one VideoFragment per saved video channel, plus a channel
 * popup that jumps to, adds or removes tabs. init reads the selected channels from SPUtils, builds
 * parallel titles and fragments lists, and hands them to TabFragmentAdapter. initPopup runs after
 * that, since its callbacks edit those lists and call notifyDataSetChanged on the adapter. Each
 * child gets its ChannelBean under the "ChannelBean" argument key that VideoFragment.init reads.
 */
package com.mitano.forbes.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.LiveActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.widget.ChannelSelectionPopup;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicFragment;
import com.library.utils.Dp2PxUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPageFragment extends BasicFragment {
    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private TabFragmentAdapter adapter;
    private ChannelSelectionPopup channelPopup;

    /**
     * channelList, titles and fragments are filled index by index in init, so entry i of each
     * belongs to the same channel.
     */
    private List<ChannelBean> channelList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.fragment_home_page_old;
    }

    @Override
    protected void init() {
        // The indicator is a 28dp by 2dp bar with 1dp corners at the bottom of each tab, and it
        // follows the scroll.
        JIndicator jIndicator = new JIndicator();
        jIndicator.setType(1);
        jIndicator.setGravity(Gravity.BOTTOM);
        jIndicator.setWidth(Dp2PxUtil.dip2px(context, 28));
        jIndicator.setHeight(Dp2PxUtil.dip2px(context, 2));
        jIndicator.setTransitionScroll(true);
        jIndicator.setRadius(Dp2PxUtil.dip2px(context, 1));
        jIndicator.setColor(Color.parseColor("#8C734B"));
        tab_layout.setIndicator(jIndicator);
        tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 13), 0, Dp2PxUtil.dip2px(context, 13), 0);

        // The lists are cleared first, so a repeated init does not duplicate tabs.
        titles.clear();
        channelList.clear();
        // The stored selection decides which tabs exist and in what order.
        List<ChannelBean> channelSelectedList = SPUtils.getChannelSelectedList("KEY_VideoChannelSelectedList");
        for (ChannelBean item : channelSelectedList) {
            titles.add(item.title);
            channelList.add(item);
        }

        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            Fragment fragment = new VideoFragment();
            Bundle bundle = new Bundle();
            // This uses the same key that VideoFragment.init reads. Without it, that tab's
            // fragment sets up nothing.
            bundle.putSerializable("ChannelBean", channelList.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new TabFragmentAdapter(fragments, titles, getChildFragmentManager(), context);
        viewPager.setAdapter(adapter);
        // The tabs take their titles from the adapter once the pager has it.
        tab_layout.setupWithViewPager(viewPager);
        // Keeps up to three pages on each side of the current one attached to the pager.
        viewPager.setOffscreenPageLimit(3);

        initPopup();
    }

    private void initPopup() {
        channelPopup = new ChannelSelectionPopup(context, 2);
        channelPopup.setPopupListener(new ChannelSelectionPopup.PopupListener() {
            @Override
            public void clickChannel(ChannelBean item) {
                // Channels are matched by title, and the first match wins. An unknown title or a
                // null item leaves the current tab as it is.
                if (item != null) {
                    for (int i = 0; i < titles.size(); i++) {
                        if (TextUtils.equals(item.title, titles.get(i))) {
                            tab_layout.setCurrentItem(i);
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void deleteChannel(ChannelBean item) {
                if (item != null) {
                    for (int i = 0; i < titles.size(); i++) {
                        if (TextUtils.equals(item.title, titles.get(i))) {
                            // Removes the same index from titles and fragments to keep them
                            // aligned. Only the first tab with that title is removed.
                            titles.remove(i);
                            fragments.remove(i);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }

            @Override
            public void addChannel(ChannelBean item) {
                // The new tab is appended at the end, with its own VideoFragment built the same
                // way as those in init.
                titles.add(item.title);
                Fragment fragment = new VideoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChannelBean", item);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.btn_search, R.id.btn_live, R.id.btn_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                startActivity(null, SearchActivity.class);
                break;
            case R.id.btn_live:
                startActivity(null, LiveActivity.class);
                break;
            case R.id.btn_add:
                // The null check covers a click that arrives before init has built the popup.
                if (channelPopup != null) {
                    channelPopup.showAsDropDown(tab_layout);
                }
                break;
        }
    }
}
