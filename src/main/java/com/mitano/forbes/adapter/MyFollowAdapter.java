/*
 * Lists followed accounts with avatar, name, channel title, follower count and a follow button.
 * The button icon reflects item.follow, and taps are passed to the ItemClickListener. The adapter
 * does not change item.follow itself, so the icon changes only after the row is bound again.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.MyFollowBean;
import com.library.utils.GlideUtil;

import java.util.List;

public class MyFollowAdapter extends BaseQuickAdapter<MyFollowBean, BaseViewHolder> {

    private ItemClickListener listener;

    public MyFollowAdapter(@Nullable List<MyFollowBean> data) {
        super(R.layout.item_my_follow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyFollowBean item) {
        // The default head icon is passed for both extra image arguments of GlideUtil.loadPicture.
        GlideUtil.loadPicture(item.image_url, helper.getView(R.id.iv_img),
                R.mipmap.icon_default_head, R.mipmap.icon_default_head);
        helper.setText(R.id.tv_user_name, item.nickname)
                .setText(R.id.tv_second_name, item.channel_title)
                .setText(R.id.tv_follow_count, item.follow_count + "关注");
        final ImageView btn_follow = helper.getView(R.id.btn_follow);
        // Only the exact string "Y" shows the followed icon; any other value shows the follow
        // icon.
        btn_follow.setImageResource(item.follow.equals("Y") ? R.mipmap.btn_followed : R.mipmap.btn_follow);
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.clickFollow(item);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; null turns the follow callback off.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {

        /**
         * 关注点击事件
         */
        void clickFollow(MyFollowBean item);
    }
}
