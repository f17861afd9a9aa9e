/*
 * Lists the user's activity tickets with order number, title, ticket type and a status label, plus
 * a selection icon shown only in edit mode. The icon's state is stored in each item's selected
 * flag. updateEditStatus shows or hides the icons by rebinding every row.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.MyActivityBean;

import java.util.List;

public class MyActivityAdapter extends BaseQuickAdapter<MyActivityBean, BaseViewHolder> {

    private boolean isEdit = false;

    /**
     * The caller supplies the layout, which must contain iv_select, tv_order_code, tv_title,
     * tv_ticket_title and tv_status.
     */
    public MyActivityAdapter(int layoutResId, @Nullable List<MyActivityBean> data, boolean isEdit) {
        super(layoutResId, data);
        this.isEdit = isEdit;
    }

    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyActivityBean item) {
        final ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and only this icon is redrawn. No notify is sent, so no
                // other row rebinds.
                item.selected = !item.selected;
                iv_select.setImageResource(item.selected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            }
        });
        // Status codes 1 to 10 map to fixed labels. Any other value, including 0, leaves the label
        // empty, so the row shows only the prefix. Codes 6 and 9 give the same label, "已使用".
        String ticketStatus = "";
        switch (item.status) {
            case 1:
                ticketStatus = "待付款";
                break;
            case 2:
                ticketStatus = "已付款";
                break;
            case 3:
                ticketStatus = "已取消";
                break;
            case 4:
                ticketStatus = "退票";
                break;
            case 5:
                ticketStatus = "关闭";
                break;
            case 6:
                ticketStatus = "已使用";
                break;
            case 7:
                ticketStatus = "待分配";
                break;
            case 8:
                ticketStatus = "待使用";
                break;
            case 9:
                ticketStatus = "已使用";
                break;
            case 10:
                ticketStatus = "退票申请";
                break;
        }
        // The prefixes contain runs of spaces that set the gap before each value.
        helper.setText(R.id.tv_order_code, "订单号：" + item.activity_ticket_code)
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_ticket_title, "票种         " + item.ticket_title)
                .setText(R.id.tv_status, "审核         " + ticketStatus);
    }
}
