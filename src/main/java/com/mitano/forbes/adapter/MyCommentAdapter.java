/*
 * Lists the user's comments: a title line that colors the "@nickname" part before the article
 * title, the comment text, the author's avatar and name, the date, the counts and an optional
 * image. Each row also has the edit-mode selection icon, which is tied to the item's selected
 * flag.
 */
package com.mitano.forbes.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.UserLikeCommentBean;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class MyCommentAdapter extends BaseQuickAdapter<UserLikeCommentBean, BaseViewHolder> {

    private boolean isEdit = false;

    public MyCommentAdapter(int layoutResId, @Nullable List<UserLikeCommentBean> data, boolean isEdit) {
        super(layoutResId, data);
        this.isEdit = isEdit;
    }

    /**
     * Rebinds every row so the selection icons appear or disappear together.
     */
    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserLikeCommentBean item) {
        final ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is stored on the item, so a recycled row shows it correctly on the
                // next bind.
                item.selected = !item.selected;
                iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            }
        });
        TextView tv_title = helper.getView(R.id.tv_title);
        final ForegroundColorSpan keySpan = new ForegroundColorSpan(Color.parseColor("#8C734B"));
        // Example: nickname "Ann" and title "News" give "@Ann： News". start is 0 because the
        // string begins with "@", and end is 4 at the full-width colon, so "@Ann" is colored and
        // the colon and title are not.
        String title = "@" + item.nickname + "： " + item.title;
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        int start = title.indexOf("@");
        // indexOf finds the first full-width colon, so a nickname that contains one ends the
        // colored part early.
        int end = title.indexOf("：");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span uncolored. The
        // else branch sets the plain string without any color.
        if (start != -1 && end >= start) {
            //设置高亮样式一
            builder.setSpan(keySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(builder);

        } else {
            tv_title.setText(title);
        }
        if (StringUtil.isEmpty(item.file_url)) {
            helper.setGone(R.id.iv_img, false);
        } else {
            helper.setGone(R.id.iv_img, true);
            GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
        }
        GlideUtil.loadPicture(item.image_url, helper.getView(R.id.iv_user_head));
        // The counts are appended to "" so the String overload of setText is used, not the
        // resource-id overload. The date shows year-month-day only.
        helper.setText(R.id.tv_user_name, item.nickname)
                .setText(R.id.tv_time, DateUtil.parseToString(item.created_at * 1000L, "yyyy-MM-dd"))
                .setText(R.id.tv_comment, item.content)
                .setText(R.id.tv_like_num, item.like_count + "")
                .setText(R.id.tv_comment_num, item.comment_count + "")
                .setText(R.id.tv_forward_num, item.share_count + "");
    }
}
