/*
 * Binds header news items into a list with a single, caller-given row layout, filling each row's
 * image from file_url and its title and author text from the bean.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.NewsHeaderBean;
import com.library.utils.GlideUtil;

import java.util.List;

public class NewsHeaderAdapter extends BaseQuickAdapter<NewsHeaderBean, BaseViewHolder> {
    public NewsHeaderAdapter(int layoutResId, @Nullable List<NewsHeaderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsHeaderBean item) {
        GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_author, item.nickname);
    }
}
