/*
 * Registers three row layouts for a multi-type list of RankingPeopleBean items, keyed by view
 * types 1, 2 and 3. The base adapter picks each row's layout from the item's type number.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.RankingPeopleBean;

import java.util.List;

public class RankingPeopleAdapter extends BaseMultiItemQuickAdapter<RankingPeopleBean, BaseViewHolder> {

    public RankingPeopleAdapter(@Nullable List<RankingPeopleBean> data) {
        super(data);

        addItemType(1, R.layout.item_ranking_people);
        addItemType(2, R.layout.item_news_image_one_big_ad);
        addItemType(3, R.layout.item_news_image_three_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingPeopleBean item) {

        // The view type comes from the holder, which was created from the layout registered for
        // that number in the constructor.
        switch (helper.getItemViewType()){
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
    }
}
