/*
 * FragmentPagerAdapter that reads pages and titles from the caller's lists at the same position.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 标签页 Fragment 适配器：直接使用调用方的列表，增删后 notifyDataSetChanged 即生效
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TabFragmentAdapter(List<Fragment> fragments, List<String> titles, FragmentManager fm, Context context) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds existing fragments by this id, so an identity-based id ties
        // each one to its instance; a position-based id would return the old fragment after the
        // list changes.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // A removed fragment is not found, and POSITION_NONE makes the ViewPager drop its page.
        int index = fragments.indexOf(object);
        return index < 0 ? PagerAdapter.POSITION_NONE : index;
    }
}
