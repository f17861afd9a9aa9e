/*
 * Shows channels as tags. newView caches the title and delete icon in the view tag. holderView
 * styles each row by whether the channel can be edited. updateEditStatus sets the edit mode, which
 * decides whether editable channels show their delete icon.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ChannelBean;
import com.library.adapter.MBaseAdapter;

import java.util.List;

public class ChannelAdapter extends MBaseAdapter<ChannelBean> {
    /**
     * This only matters for editable channels; channels that can't be edited never show the delete
     * icon.
     */
    private boolean isEdit = false;

    public ChannelAdapter(Context context, List<ChannelBean> data) {
        super(context, data, R.layout.item_channel);
    }

    public void updateEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        // Rebinds all rows so every delete icon appears or disappears at once.
        notifyDataSetChanged();
    }

    @Override
    protected void newView(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
        viewHolder.iv_delete = convertView.findViewById(R.id.iv_delete);

        convertView.setTag(viewHolder);
    }

    @Override
    protected void holderView(View convertView, ChannelBean item, int position) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // Each branch sets background, text colour and icon visibility, so a recycled view carries
        // nothing over from a previous channel.
        if (item.canEdit) {
            vh.tv_title.setBackgroundResource(R.drawable.bg_channel_edit);
            vh.tv_title.setTextColor(Color.parseColor("#333333"));
            vh.iv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        } else {
            vh.tv_title.setBackgroundResource(R.drawable.bg_channel_unedit);
            vh.tv_title.setTextColor(Color.parseColor("#8C734B"));
            vh.iv_delete.setVisibility(View.GONE);
        }

        vh.tv_title.setText(item.title);
    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_delete;
    }
}
