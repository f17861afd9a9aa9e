/*
 * BaseQuickAdapter over LiveBean rows: convert writes each item's title and content into tv_title
 * and tv_content of the row layout passed to the constructor.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.LiveBean;

import java.util.List;

/**
 * 直播列表
 */
public class LiveAdapter extends BaseQuickAdapter<LiveBean, BaseViewHolder> {

    public LiveAdapter(int layoutResId, @Nullable List<LiveBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveBean item) {
        // The row layout needs both views, since setText looks each one up by id.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent());
    }
}
