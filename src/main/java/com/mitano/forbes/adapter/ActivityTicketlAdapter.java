/*
 * Shows activity ticket options as price tags through MBaseAdapter. newView looks up the row's
 * title view once and stores it in the view tag. holderView reads that tag on each bind to style
 * the row by its selected flag and show the price.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ActivityTicketBean;
import com.library.adapter.MBaseAdapter;

import java.util.List;

public class ActivityTicketlAdapter extends MBaseAdapter<ActivityTicketBean> {

    public ActivityTicketlAdapter(Context context, List<ActivityTicketBean> data) {
        super(context, data, R.layout.item_activity_ticket);
    }

    @Override
    protected void newView(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);

        // holderView casts this tag back, so it needs newView to have set it on the same view.
        convertView.setTag(viewHolder);
    }

    @Override
    protected void holderView(View convertView, ActivityTicketBean item, int position) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // Both branches set background and text colour, so a recycled view never keeps the style
        // of its previous ticket.
        if (item.selected) {
            vh.tv_title.setBackgroundResource(R.drawable.bg_border_main_radius_2);
            vh.tv_title.setTextColor(Color.parseColor("#8C734B"));
        } else {
            vh.tv_title.setBackgroundResource(R.drawable.bg_border_999_radius_2);
            vh.tv_title.setTextColor(Color.parseColor("#999999"));
        }

        // The price gets a yuan sign in front, so a price of 50 shows as ￥50.
        vh.tv_title.setText("￥" + item.price);
    }

    class ViewHolder {
        TextView tv_title;
    }
}
