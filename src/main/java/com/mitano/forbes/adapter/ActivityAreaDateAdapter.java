/*
 * Binds each area-and-date entry of an activity detail to a row that shows its text; the caller
 * chooses the row layout through the constructor.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.ActivityDetailBean;

import java.util.List;

public class ActivityAreaDateAdapter extends BaseQuickAdapter<ActivityDetailBean.AreaAateBean, BaseViewHolder> {

    public ActivityAreaDateAdapter(int layoutResId, @Nullable List<ActivityDetailBean.AreaAateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityDetailBean.AreaAateBean item) {
        // The layout passed in must contain a tv_title view, because every row writes
        // area_and_date into it.
        helper.setText(R.id.tv_title, item.area_and_date);
    }
}
