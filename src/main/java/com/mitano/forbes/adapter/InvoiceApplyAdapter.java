/*
 * Lists activity orders for invoicing, each with order number, title, date and an invoice button,
 * plus a selection icon shown only in edit mode. The icon toggles the item's own selected flag,
 * and updateEditStatus rebinds all rows to show or hide it. Only the status value decides the
 * button's look and label.
 */
package com.mitano.forbes.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.InvoiceApplyBean;
import com.library.utils.DateUtil;

import java.util.List;

public class InvoiceApplyAdapter extends BaseQuickAdapter<InvoiceApplyBean, BaseViewHolder> {

    private boolean isEdit = false;

    /**
     * The caller supplies the layout, which must contain iv_select, tv_invoice_apply,
     * tv_order_code, tv_title and tv_activity_time.
     */
    public InvoiceApplyAdapter(int layoutResId, @Nullable List<InvoiceApplyBean> data, boolean isEdit) {
        super(layoutResId, data);
        this.isEdit = isEdit;
    }

    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final InvoiceApplyBean item) {
        final ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This redraws only the icon. The flag is stored on the item, so a rebind shows
                // the same state.
                item.selected = !item.selected;
                iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            }
        });
        // The same status == 3 test picks the background, the text color and the label, so a
        // change to the condition has to be made in all three places. Status 3 gets the outlined
        // background and the "发票详情" label; any other status gets the filled button and "发票申请". The
        // activity date is filled from created_at, formatted to the day.
        helper.setBackgroundRes(R.id.tv_invoice_apply, item.status == 3 ? R.drawable.bg_border_main_radius_11 : R.drawable.bg_btn_main_radius_11)
                .setTextColor(R.id.tv_invoice_apply, item.status == 3 ? Color.parseColor("#8C734B") : Color.parseColor("#FFFFFF"))
                .setText(R.id.tv_invoice_apply, item.status == 3 ? "发票详情" : "发票申请")
                .setText(R.id.tv_order_code, "订单号：" + item.activity_ticket_code)
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_activity_time, "活动时间：" + DateUtil.parseToString(item.created_at * 1000L, "yyyy年MM月dd日"));
    }
}
