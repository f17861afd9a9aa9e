/*
 * ListView or GridView adapter over a list of T with one row layout. getView inflates a row only
 * when the list offers no recycled view, calls newView once for that fresh row, then calls
 * holderView on every display. Because rows are reused across positions, per-position content
 * belongs in holderView and one-time setup belongs in newView.
 */
package com.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用 BaseAdapter：首次创建条目时调用 newView，每次显示时调用 holderView
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    private int layoutId;

    public MBaseAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view never asks getItem for a row.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            newView(convertView, position);
        }
        holderView(convertView, getItem(position), position);
        return convertView;
    }

    protected abstract void newView(View convertView, int position);

    protected abstract void holderView(View convertView, T item, int position);
}
