/*
 * Lists the users who liked a comment, showing each one's avatar and nickname in the
 * item_comment_like layout.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.CommentLikeBean;
import com.library.utils.GlideUtil;

import java.util.List;

public class CommentLikeAdapter extends BaseQuickAdapter<CommentLikeBean, BaseViewHolder> {

    public CommentLikeAdapter(@Nullable List<CommentLikeBean> data) {
        super(R.layout.item_comment_like, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentLikeBean item) {
        // Image loading is handed to GlideUtil; this adapter keeps no state and handles no clicks.
        GlideUtil.loadPicture(item.image_url, helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_user_name, item.nickname);
    }
}
