/*
 * Pager adapter whose pages are the prebuilt ImageViews in the list. instantiateItem adds the view
 * at that position to the container and returns it as the page key, isViewFromObject matches by
 * identity, and destroyItem removes it again.
 */
package com.mitano.forbes.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片轮播适配器
 */
public class ImageViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageList;
    private ViewPager viewPager;

    public ImageViewPagerAdapter(List<ImageView> imageList, ViewPager viewPager) {
        this.imageList = imageList;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageList.get(position);
        // A view can have only one parent, so each page needs its own ImageView instance in the
        // list.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
