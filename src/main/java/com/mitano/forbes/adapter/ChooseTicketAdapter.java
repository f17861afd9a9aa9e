/*
 * Lists an activity's ticket types to choose from. Each row shows a title, a price and an optional
 * remark. On the selected row the status text is replaced by a number picker, which writes its
 * value back into the ticket's signupNum. newView caches all row views in the tag once, and
 * holderView rebinds them from the bean on every call.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ActivityTicketBean;
import com.mitano.forbes.widget.ChoiceNumberView;
import com.library.adapter.MBaseAdapter;
import com.library.utils.StringUtil;

import java.util.List;

public class ChooseTicketAdapter extends MBaseAdapter<ActivityTicketBean> {

    public ChooseTicketAdapter(Context context, List<ActivityTicketBean> data) {
        super(context, data, R.layout.item_choose_ticket);
    }

    @Override
    protected void newView(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ll_item = convertView.findViewById(R.id.ll_item);
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
        viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
        viewHolder.choice_number = convertView.findViewById(R.id.choice_number);
        viewHolder.tv_price = convertView.findViewById(R.id.tv_price);
        viewHolder.line = convertView.findViewById(R.id.line);
        viewHolder.tv_remark = convertView.findViewById(R.id.tv_remark);

        convertView.setTag(viewHolder);
    }

    @Override
    protected void holderView(View convertView, final ActivityTicketBean item, int position) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // The selected row shows the main border and the picker and hides the status text.
        // Unselected rows show the status and a grey border, without the picker.
        if (item.selected) {
            vh.ll_item.setBackgroundResource(R.drawable.bg_border_main);

            vh.tv_status.setVisibility(View.GONE);
            vh.choice_number.setVisibility(View.VISIBLE);

            // A new listener is set on each bind, so the picker always writes into the ticket now
            // bound to this recycled view, not an earlier one.
            vh.choice_number.setOnNumberChangeListener(new ChoiceNumberView.OnNumberChangeListener() {
                @Override
                public void onDelete() {

                }

                @Override
                public void onNumberChange(int number) {
                    item.signupNum = number;
                }
            });

            // The maximum is the number of tickets left, never below zero. For example, number 100
            // with receive_number 98 allows 2, and receive_number 105 gives 0 rather than -5.
            vh.choice_number.setMaxNumber(item.number - item.receive_number > 0 ? item.number - item.receive_number : 0);
            // This restores the count stored on the bean, so a rebind keeps the quantity already
            // picked for this ticket.
            vh.choice_number.setNumber(item.signupNum);

        } else {
            vh.ll_item.setBackgroundResource(R.drawable.bg_border_97);

            vh.tv_status.setVisibility(View.VISIBLE);
            vh.choice_number.setVisibility(View.GONE);
        }

        vh.tv_title.setText(item.title);
        // A price of zero or less shows the word for "free" instead of a yuan amount.
        if(item.price > 0) {
            vh.tv_price.setText("￥" + item.price);
        } else {
            vh.tv_price.setText("免费");
        }

        // The divider and the remark are shown or hidden together, and only when remarks has text.
        if (StringUtil.isEmpty(item.remarks)) {
            vh.line.setVisibility(View.GONE);
            vh.tv_remark.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
            vh.tv_remark.setVisibility(View.VISIBLE);
            vh.tv_remark.setText("备注内容：" + item.remarks);
        }
    }

    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_title;
        TextView tv_status;
        ChoiceNumberView choice_number;
        TextView tv_price;
        View line;
        TextView tv_remark;
    }
}
