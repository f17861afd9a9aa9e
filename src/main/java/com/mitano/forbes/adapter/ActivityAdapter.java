/*
 * Shows ActivityBean items in a multi-type list, giving each item type its own row layout. The
 * constructor registers two types, and convert then binds no data to either, so rows show only
 * what their layouts define.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.ActivityBean;

import java.util.List;

public class ActivityAdapter extends BaseMultiItemQuickAdapter<ActivityBean, BaseViewHolder> {

    public ActivityAdapter(@Nullable List<ActivityBean> data) {
        super(data);

        addItemType(ActivityBean.TEXT, R.layout.item_activity_text);
        addItemType(ActivityBean.IMG_ONE_BIG_AD, R.layout.item_news_image_one_big_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        switch (helper.getItemViewType()) {
            default:
                break;
        }
    }
}
