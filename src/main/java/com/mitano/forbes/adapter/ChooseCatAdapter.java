/*
 * Shows channels as categories to choose. newView stores the title view in the tag, and holderView
 * swaps background and text colour according to the selected flag.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ChannelBean;
import com.library.adapter.MBaseAdapter;

import java.util.List;

public class ChooseCatAdapter extends MBaseAdapter<ChannelBean> {

    public ChooseCatAdapter(Context context, List<ChannelBean> data) {
        super(context, data, R.layout.item_choose_cat);
    }

    @Override
    protected void newView(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);

        convertView.setTag(viewHolder);
    }

    @Override
    protected void holderView(View convertView, ChannelBean item, int position) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // Selected rows use the same background and accent colour as fixed channels in
        // ChannelAdapter, and unselected rows the editable look. Both properties are set in each
        // branch so that recycled views reset.
        if (item.selected) {
            vh.tv_title.setBackgroundResource(R.drawable.bg_channel_unedit);
            vh.tv_title.setTextColor(Color.parseColor("#8C734B"));
        } else {
            vh.tv_title.setBackgroundResource(R.drawable.bg_channel_edit);
            vh.tv_title.setTextColor(Color.parseColor("#333333"));
        }

        vh.tv_title.setText(item.title);
    }

    /**
     * Holds the title view that was looked up once, so later binds skip findViewById.
     */
    class ViewHolder {
        TextView tv_title;
    }
}
