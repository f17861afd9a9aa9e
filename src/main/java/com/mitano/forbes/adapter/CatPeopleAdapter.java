/*
 * Lists ranking categories by name and marks the row whose category_id equals the current category
 * in the accent colour. The current category is set through setCategoryId.
 */
package com.mitano.forbes.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.RankingCatBean;

import java.util.List;

public class CatPeopleAdapter extends BaseQuickAdapter<RankingCatBean, BaseViewHolder> {
    /**
     * While this is null, no row is highlighted.
     */
    public Integer currentCategoryId;

    public CatPeopleAdapter(@Nullable List<RankingCatBean> data) {
        super(R.layout.item_ranking_cat_people, data);
    }

    public void setCategoryId(Integer categoryId) {
        // This does not refresh rows, so the new highlight appears only when rows are bound again.
        currentCategoryId = categoryId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingCatBean item) {
        helper.setText(R.id.tv_title, item.category);

        // The ids are compared by intValue because == on two Integer objects would compare
        // references. If either id is null, the row gets the default dark text.
        if (item.category_id != null && currentCategoryId != null && item.category_id.intValue() == currentCategoryId.intValue()) {
            helper.setTextColor(R.id.tv_title, Color.parseColor("#8C734B"));
        } else {
            helper.setTextColor(R.id.tv_title, Color.parseColor("#333333"));
        }
    }
}
