/*
 * Adapter for BrowseAuthorBean rows whose bind step sets nothing, so each row shows only what the
 * layout chosen by the caller defines.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.bean.BrowseAuthorBean;

import java.util.List;

public class BrowseAuthorAdapter extends BaseQuickAdapter<BrowseAuthorBean, BaseViewHolder> {

    public BrowseAuthorAdapter(int layoutResId, @Nullable List<BrowseAuthorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrowseAuthorBean item) {

    }
}
