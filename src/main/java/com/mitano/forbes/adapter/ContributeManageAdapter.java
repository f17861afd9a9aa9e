/*
 * Lists contributions with a title, an optional image and the last update time, plus a selection
 * icon that shows only in edit mode. updateEditStatus switches the mode for all rows. A tap on the
 * icon toggles the item's own selected flag, so the selection lives in the data list and survives
 * rebinding.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.ContributeManageBean;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class ContributeManageAdapter extends BaseQuickAdapter<ContributeManageBean, BaseViewHolder> {

    private boolean isEdit = false;

    /**
     * The caller supplies the layout, which must contain iv_select, image, tv_title and tv_time.
     */
    public ContributeManageAdapter(int layoutResId, @Nullable List<ContributeManageBean> data, boolean isEdit) {
        super(layoutResId, data);
        this.isEdit = isEdit;
    }

    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ContributeManageBean item) {
        final ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this icon is redrawn. Because convert reads item.selected, a recycled row
                // still shows the right state.
                item.selected = !item.selected;
                iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            }
        });

        // setGone(id, false) hides the view as GONE and true shows it, so rows with no file_url
        // leave no empty image space.
        if (StringUtil.isEmpty(item.file_url)) {
            helper.setGone(R.id.image, false);
        } else {
            helper.setGone(R.id.image, true);
            GlideUtil.loadPicture(item.file_url, helper.getView(R.id.image));
        }
        // updated_at is in seconds; the long multiply turns it into milliseconds, and the time is
        // printed down to the minute.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, "最近更新时间 " + DateUtil.parseToString(item.updated_at * 1000L, "yyyy年MM月dd日 HH:mm"));
    }
}
