/*
 * Binds ranking header items into a caller-given layout, showing each item's image, its title and
 * how long ago it was created.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.RankingBean;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;

import java.util.List;

public class RankingHeaderAdapter extends BaseQuickAdapter<RankingBean, BaseViewHolder> {
    public RankingHeaderAdapter(int layoutResId, @Nullable List<RankingBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingBean item) {
        GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
        // created_at is in seconds, so it is scaled by 1000L to milliseconds before DateUtil turns
        // it into a relative age.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_author, DateUtil.getTimeDistance(item.created_at * 1000L));
    }
}
