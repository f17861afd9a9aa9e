/*
 * Binds ranking categories into a list whose row layout comes from the caller, putting each bean's
 * category into the title view.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.RankingCatBean;

import java.util.List;

public class RankingCatAdapter extends BaseQuickAdapter<RankingCatBean, BaseViewHolder> {
    public RankingCatAdapter(int layoutResId, @Nullable List<RankingCatBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingCatBean item) {
        helper.setText(R.id.tv_title, item.category);
    }
}
