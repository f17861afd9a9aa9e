/*
 * Binds each comment row: avatar, name, like count, relative time, a like icon and a "more"
 * button, plus a reply section that lists two replies or all of them. Taps on like and more go
 * only to the ItemClickListener given to setItemClickListener. The expand row is handled here: it
 * sets the item's showAllReply flag and rebinds the list. Reply lines are built as plain TextViews
 * at bind time, which is why the adapter keeps the Context it was created with.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.CommentBean;
import com.library.utils.DateUtil;
import com.library.utils.Dp2PxUtil;
import com.library.utils.GlideUtil;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    /**
     * Used to create the reply TextViews and to convert the 8 dp reply padding to pixels.
     */
    private Context context;
    private ItemClickListener listener;

    public CommentAdapter(Context context, @Nullable List<CommentBean> data) {
        super(R.layout.item_comment, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentBean item) {
        helper.setOnClickListener(R.id.btn_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the more button and the like icon are ignored.
                if (listener != null) {
                    listener.clickMore(item);
                }
            }
        });
        /**
         * 点赞
         */
        final ImageView iv_like = helper.getView(R.id.iv_like);
        // Only the exact string "Y" shows the liked icon; any other value shows the unliked one.
        // The adapter never flips has_like itself, so the icon changes only when the row is bound
        // again.
        iv_like.setImageResource(item.has_like.equals("Y") ? R.mipmap.icon_liked : R.mipmap.icon_like);
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickLike(item);
                }
            }
        });

        GlideUtil.loadPicture(item.image_url, helper.getView(R.id.iv_img));
        // like_count is appended to "" so the String overload of setText is used, not the one that
        // takes a string resource id. created_at is in seconds, and multiplying by 1000L does the
        // math in long: 1,600,000,000 s becomes 1,600,000,000,000 ms, which would not fit in an
        // int.
        helper.setText(R.id.tv_user_name, item.nickname)
                .setText(R.id.tv_like_count, item.like_count + "")
                .setText(R.id.tv_comment_content, item.content)
                .setText(R.id.tv_time, DateUtil.getTimeDistance(item.created_at * 1000L));


        /**
         * 回复
         */
        LinearLayout ll_comment_reply = helper.getView(R.id.ll_comment_reply);
        LinearLayout ll_reply_list = helper.getView(R.id.ll_reply_list);
        LinearLayout ll_more_reply = helper.getView(R.id.ll_more_reply);
        TextView tv_more_reply = helper.getView(R.id.tv_more_reply);
        // A null or empty reply list hides the whole reply section.
        if (item.reply != null && item.reply.size() > 0) {
            ll_comment_reply.setVisibility(View.VISIBLE);
            /**
             * 是否显示“查看更多”
             */
            if (item.reply.size() > 2 && !item.showAllReply) {
                // Example: with 5 replies and showAllReply false, this row reads "展开全部5条回复" and
                // only the first two replies are listed. Tapping it sets showAllReply, so the next
                // bind shows all five and hides this row. With exactly 2 replies the row stays
                // hidden.
                ll_more_reply.setVisibility(View.VISIBLE);
                tv_more_reply.setText("展开全部" + item.reply.size() + "条回复");
                ll_more_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.showAllReply = true;
                        // notifyDataSetChanged rebinds every row, not only this one, and that
                        // re-runs the branch above with the flag now set.
                        notifyDataSetChanged();
                    }
                });
            } else {
                ll_more_reply.setVisibility(View.GONE);
            }

            /**
             * 回复详情
             */
            ll_reply_list.removeAllViews();
            // The container is cleared first because holders are reused; without that, reply lines
            // from a comment bound earlier would pile up. The loop breaks at index 2 unless the
            // item is expanded.
            for (int i = 0; i < item.reply.size(); i++) {
                if (i >= 2 && !item.showAllReply) {
                    break;
                }
                CommentBean replyItem = item.reply.get(i);
                TextView textView = new TextView(context);
                textView.setTextColor(Color.parseColor("#333333"));
                // The size is in scaled pixels, so it follows the user's font scale setting.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setPadding(0, 0, 0, Dp2PxUtil.dip2px(context, 8));
                textView.setText(replyItem.nickname + ": " + replyItem.content);
                ll_reply_list.addView(textView);
            }
        } else {
            ll_comment_reply.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the click callbacks off.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {

        /**
         * 点赞点击事件
         */
        void clickLike(CommentBean item);

        /**
         * 更多按钮点击事件
         */
        void clickMore(CommentBean item);
    }
}
