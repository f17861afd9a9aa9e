/*
 * Lists article drafts with their title and last-update time. In edit mode each row also shows a
 * selection icon, and tapping it flips the draft's selected flag in place. updateEditStatus
 * switches the mode and rebinds every row.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.ArticleDraftBean;
import com.library.utils.DateUtil;

import java.util.List;

public class ArticleDraftAdapter extends BaseQuickAdapter<ArticleDraftBean, BaseViewHolder> {
    /**
     * convert reads this on each bind to show or hide the selection icon.
     */
    private boolean isEdit = false;

    public ArticleDraftAdapter(int layoutResId, @Nullable List<ArticleDraftBean> data, boolean isEdit) {
        super(layoutResId, data);
        this.isEdit = isEdit;
    }

    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        // Rows that are already bound only pick up the new icon visibility through this rebind;
        // changing the field alone affects later binds only.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArticleDraftBean item) {
        final ImageView iv_select = helper.getView(R.id.iv_select);

        iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is changed on the bean itself, so the selection survives rebinding and
                // can be read back from the data list.
                item.selected = !item.selected;
                iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            }
        });

        // updated_at is in seconds and is multiplied by 1000 to get milliseconds before
        // formatting, shown after a label meaning "last updated time".
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, "最近更新时间 " + DateUtil.parseToString(item.updated_at * 1000L, "yyyy年MM月dd日 HH:mm"));
    }
}
