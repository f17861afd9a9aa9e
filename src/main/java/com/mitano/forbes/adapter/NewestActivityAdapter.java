/*
 * Shows a list of newest activities through the library's MBaseAdapter. newView looks up a row's
 * child views once and stores them in a ViewHolder as the row's tag. holderView reads that tag
 * back on each bind and fills in the image and the title.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.NewestActivityBean;
import com.library.adapter.MBaseAdapter;
import com.library.utils.GlideUtil;

import java.util.List;

public class NewestActivityAdapter extends MBaseAdapter<NewestActivityBean> {
    public NewestActivityAdapter(Context context, List<NewestActivityBean> list) {
        super(context, list, R.layout.item_newest_activity);
    }

    @Override
    protected void newView(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iv_img = convertView.findViewById(R.id.iv_img);
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
        viewHolder.tv_activity_address = convertView.findViewById(R.id.tv_activity_address);
        viewHolder.tv_activity_time = convertView.findViewById(R.id.tv_activity_time);
        convertView.setTag(viewHolder);
    }

    @Override
    protected void holderView(View convertView, NewestActivityBean item, int position) {
        // The cast expects the holder that newView stored as this view's tag.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        GlideUtil.loadPicture(item.file_url, vh.iv_img);
        vh.tv_title.setText(item.title);
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_activity_address;
        TextView tv_activity_time;
    }
}
