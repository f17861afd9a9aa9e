/*
 * Binds brand voice authors to rows showing an avatar loaded from file_url and the author's
 * nickname; the caller supplies the row layout.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.BrandVoiceDetailBean;
import com.library.utils.GlideUtil;

import java.util.List;

public class BrandAuthorAdapter extends BaseQuickAdapter<BrandVoiceDetailBean.BrandAuthorBean, BaseViewHolder> {

    public BrandAuthorAdapter(int layoutResId, @Nullable List<BrandVoiceDetailBean.BrandAuthorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandVoiceDetailBean.BrandAuthorBean item) {
        // The default head icon is passed along with the URL as the image for the avatar view when
        // no picture loads.
        GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img), R.mipmap.icon_default_head);

        helper.setText(R.id.tv_author, item.nickname);
    }
}
