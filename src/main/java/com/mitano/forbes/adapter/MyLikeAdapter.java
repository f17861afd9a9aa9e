/*
 * Binds a user's liked posts into a multi-type list that has an optional selection mode. The
 * constructor maps each item type to a layout, and convert fills each row according to its view
 * type. The shared isEdit flag decides whether the select icon shows. Each bean's own selected
 * field holds the pick, so a choice survives scrolling and rebinding. Callers switch modes with
 * updateEditStatus, which redraws the rows.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.UserLikeCommentBean;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class MyLikeAdapter extends BaseMultiItemQuickAdapter<UserLikeCommentBean, BaseViewHolder> {
    private boolean isEdit = false;

    public MyLikeAdapter(@Nullable List<UserLikeCommentBean> data, boolean isEdit) {
        super(data);
        addItemType(UserLikeCommentBean.TEXT, R.layout.item_my_like_news_image_one);
        addItemType(UserLikeCommentBean.IMG_ONE, R.layout.item_my_like_news_image_one);
        addItemType(UserLikeCommentBean.IMG_THREE, R.layout.item_my_like_news_image_three);
        addItemType(UserLikeCommentBean.IMG_ONE_BIG, R.layout.item_my_like_news_image_one_big);
        this.isEdit = isEdit;
    }

    /**
     * Every row is rebound, so the select icon appears or hides at once; the beans' selected
     * values are not reset.
     */
    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, UserLikeCommentBean item) {
        final ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // a recycled view toggles the bean it now shows.
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            }
        });
        // The liked icon is set on every row, whatever the bean holds.
        helper.setImageResource(R.id.iv_like, R.mipmap.icon_liked);
        switch (helper.getItemViewType()) {
            // Types 1 and 2 share one layout, so they bind alike.
            case UserLikeCommentBean.TEXT:
            case UserLikeCommentBean.IMG_ONE:
                GlideUtil.loadPicture(item.image_url, helper.getView(R.id.iv_user_head));
                // Timestamps are in seconds, so they are scaled to milliseconds before formatting.
                // The counts are turned into strings so that setText takes them as text rather
                // than as a resource id.
                helper.setText(R.id.tv_user_name, item.nickname)
                        .setText(R.id.tv_time, DateUtil.parseToString(item.created_at * 1000L, "yyyy-MM-dd"))
                        .setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_like_num, item.like_count + "")
                        .setText(R.id.tv_comment_num, item.comment_count + "")
                        .setText(R.id.tv_forward_num, item.share_count + "");
                // setGone(id, false) hides the image view, so a post with no file URL shows as a
                // text-only row.
                if (StringUtil.isEmpty(item.file_url)) {
                    helper.setGone(R.id.iv_img, false);
                } else {
                    helper.setGone(R.id.iv_img, true);
                    GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
                }
                break;
        }
    }
}
