/*
 * Lays out a ranking table in which each list item is one row of cells. convert rebuilds the row's
 * cells as plain TextViews on every bind. The cells are sized by the public optionsSize column
 * count.
 */
package com.mitano.forbes.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.RankingDetailBean;
import com.library.utils.Dp2PxUtil;

import java.util.List;

public class RankingDetailAdapter extends BaseQuickAdapter<List<RankingDetailBean.ItemBean>, BaseViewHolder> {
    private Context context;
    private Activity activity;
    /**
     * The column count is read on each bind, so rows must be redrawn after it changes. It must be
     * above zero, because with five or fewer columns the width is divided by it.
     */
    public int optionsSize = 5;

    public RankingDetailAdapter(Context context, int layoutResId, @Nullable List<List<RankingDetailBean.ItemBean>> data) {
        super(layoutResId, data);
        this.context = context;
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
    }

    @Override
    protected void convert(BaseViewHolder helper, List<RankingDetailBean.ItemBean> list) {
        LinearLayout ll_item = helper.getView(R.id.ll_item);
        // A recycled row still holds the previous item's cells, and without this step they would
        // double up.
        ll_item.removeAllViews();
        int itemSize = optionsSize;
        int itemWidth = 0;
        // With more than five columns, each cell is a fixed 70 dp. Otherwise the width from
        // Dp2PxUtil.getScreenWidth, less 10 dp, is shared equally; for example, 1080 px less 30 px
        // over 5 columns gives 210 px each.
        if (itemSize > 5) {
            itemWidth = Dp2PxUtil.dip2px(context, 70);
        } else {
            itemWidth = (Dp2PxUtil.getScreenWidth(activity) - Dp2PxUtil.dip2px(context, 10)) / itemSize;
        }
        // Cells past optionsSize are dropped, and a shorter row simply has fewer cells.
        for (int i = 0; i < list.size() && i < itemSize; i++) {
            RankingDetailBean.ItemBean item = list.get(i);
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setPadding(0, 0, Dp2PxUtil.dip2px(context, 5), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(12);
            textView.setMaxLines(2);
            textView.setText(item.value);
            ll_item.addView(textView);
        }
    }
}
