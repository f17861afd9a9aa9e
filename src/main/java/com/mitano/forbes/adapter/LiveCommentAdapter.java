/*
 * BaseQuickAdapter over CommentBean rows; convert fills tv_title and tv_content from the comment's
 * public title and content fields.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.CommentBean;

import java.util.List;

/**
 * 直播评论列表
 */
public class LiveCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public LiveCommentAdapter(int layoutResId, @Nullable List<CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        // Only these two fields are shown; nickname, likes and replies are not bound here.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_content, item.content);
    }
}
