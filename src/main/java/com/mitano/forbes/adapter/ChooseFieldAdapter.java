/*
 * Lists fields to choose from, one title per row with a divider beneath it, coloured by each
 * field's selected flag.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.FieldBean;
import com.library.adapter.MBaseAdapter;

import java.util.List;

public class ChooseFieldAdapter extends MBaseAdapter<FieldBean> {

    public ChooseFieldAdapter(Context context, List<FieldBean> data) {
        super(context, data, R.layout.item_choose_field);
    }

    @Override
    protected void newView(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
        viewHolder.line = convertView.findViewById(R.id.line);

        convertView.setTag(viewHolder);
    }

    @Override
    protected void holderView(View convertView, FieldBean item, int position) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // Only the last row hides its divider. With 3 fields, positions 0 and 1 show it and
        // position 2 hides it. The else branch makes the divider visible again, so a view recycled
        // from the last row gets it back.
        if (position == data.size() - 1) {
            vh.line.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }

        // Selected fields use the accent colour and the others dark grey, set in both cases so
        // recycled views reset.
        if (item.selected) {
            vh.tv_title.setTextColor(Color.parseColor("#8C734B"));
        } else {
            vh.tv_title.setTextColor(Color.parseColor("#333333"));
        }

        vh.tv_title.setText(item.title);
    }

    class ViewHolder {
        TextView tv_title;
        View line;
    }
}
