/*
 * A follow feed in which each NewsBean's item type selects one of four layouts, all registered in
 * the constructor. The base adapter inflates the matching layout when it creates a row of that
 * type.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.NewsBean;

import java.util.List;

public class FollowNewsAdapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {

    public FollowNewsAdapter(@Nullable List<NewsBean> data) {
        super(data);
        // Every item type that can appear must be registered here, because the base adapter looks
        // up the layout by type when it creates a row.
        addItemType(NewsBean.TEXT, R.layout.item_follow_news_text);
        addItemType(NewsBean.IMG_ONE, R.layout.item_follow_news_image_one);
        addItemType(NewsBean.IMG_THREE, R.layout.item_follow_news_image_three);
        addItemType(NewsBean.IMG_ONE_BIG, R.layout.item_follow_news_image_one_big);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        switch (helper.getItemViewType()) {
            case NewsBean.TEXT:
                break;
            case NewsBean.IMG_ONE:
                break;
            case NewsBean.IMG_THREE:
                break;
            case NewsBean.IMG_ONE_BIG:
                break;
        }

    }
}
