/*
 * Binds the user's collected items as a multi-type list, where each item's type picks a layout
 * registered in the constructor. Every row, whatever its type, gets the selection icon. The icon
 * shows only in edit mode and toggles the item's own selected flag. updateEditStatus changes the
 * mode and rebinds all rows.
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

/**
 * Types 1 and 2 share the one-image layout and both fill in text and images; other types bind
 * only the selection icon.
 */
public class MyCollectionAdapter extends BaseMultiItemQuickAdapter<UserLikeCommentBean, BaseViewHolder> {

    /**
     * Read in every convert call and changed only by the constructor and updateEditStatus.
     */
    private boolean isEdit = false;

    public MyCollectionAdapter(@Nullable List<UserLikeCommentBean> data, boolean isEdit) {
        super(data);
        addItemType(UserLikeCommentBean.TEXT, R.layout.item_my_like_news_image_one);
        addItemType(UserLikeCommentBean.IMG_ONE, R.layout.item_my_like_news_image_one);
        addItemType(UserLikeCommentBean.IMG_THREE, R.layout.item_my_like_news_image_three);
        addItemType(UserLikeCommentBean.IMG_ONE_BIG, R.layout.item_my_like_news_image_one_big);
        this.isEdit = isEdit;
    }

    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserLikeCommentBean item) {
        // The icon is set up before the type switch, so each registered layout needs an iv_select
        // view.
        final ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and only this icon is redrawn; no notify call is made, so
                // nothing else in the list rebinds.
                item.selected = !item.selected;
                iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            }
        });
        switch (helper.getItemViewType()) {
            // Types 1 and 2 share one layout, so they bind alike.
            case UserLikeCommentBean.TEXT:
            case UserLikeCommentBean.IMG_ONE:
                GlideUtil.loadPicture(item.image_url, helper.getView(R.id.iv_user_head));
                // The counts are turned into strings with + "" so setText takes them as text, not
                // as string resource ids. created_at is in seconds; the long multiply gives
                // milliseconds, and the date shows year-month-day.
                helper.setText(R.id.tv_user_name, item.nickname)
                        .setText(R.id.tv_time, DateUtil.parseToString(item.created_at * 1000L, "yyyy-MM-dd"))
                        .setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_like_num, item.like_count + "")
                        .setText(R.id.tv_comment_num, item.comment_count + "")
                        .setText(R.id.tv_forward_num, item.share_count + "");
                // Rows without file_url hide the image. setGone's boolean is the visibility, so
                // false means GONE.
                if (StringUtil.isEmpty(item.file_url)) {
                    helper.setGone(R.id.iv_img, false);
                } else {
                    helper.setGone(R.id.iv_img, true);
                    GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
                }
                break;
            case UserLikeCommentBean.IMG_THREE:
                break;
            case UserLikeCommentBean.IMG_ONE_BIG:
                break;
        }

    }
}
