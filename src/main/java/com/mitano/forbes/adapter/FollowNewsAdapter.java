package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.NewsBean;

import java.util.List;

/**
 * The view type comes from each NewsBean. Types 1 to 4 map to text, one-image, three-image and
 * large-image layouts, and a type not registered here has no layout.
 */
public class FollowNewsAdapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {

    public FollowNewsAdapter(@Nullable List<NewsBean> data) {
        super(data);
        addItemType(1, R.layout.item_follow_news_text);
        addItemType(2, R.layout.item_follow_news_image_one);
        addItemType(3, R.layout.item_follow_news_image_three);
        addItemType(4, R.layout.item_follow_news_image_one_big);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
        }

    }
}
