/*
 * Shows ranking categories in a full-width popup list. Tapping a row passes that category's id and
 * name back to the hosting RankingActivity and then closes the popup.
 */
package com.mitano.forbes.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.RankingActivity;
import com.mitano.forbes.adapter.RankingCatAdapter;
import com.mitano.forbes.bean.RankingCatBean;

import java.util.List;

/**
 * 排行榜分类选择弹窗；选中后交给 RankingActivity.chooseCat
 */
public class ChoseeRankingCatPopup extends MyPopupWindow {

    public ChoseeRankingCatPopup(Activity context, final List<RankingCatBean> catList) {
        super(context);
        // The cast means this popup only works from a RankingActivity; any other Activity throws
        // ClassCastException here.
        final RankingActivity activity = (RankingActivity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_choose_ranking_cat, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A transparent background drawable gives the PopupWindow a background while the inflated
        // layout keeps its own look. Together with outside-touchable, taps outside the popup can
        // close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RankingCatAdapter adapter = new RankingCatAdapter(R.layout.item_ranking_cat, catList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same catList that was given to the adapter, so that
                // list must not change while the popup is showing.
                RankingCatBean cat = catList.get(position);
                activity.chooseCat(cat.category_id, cat.category);
                // Dismissal comes after the activity call, so chooseCat runs while the popup is
                // still showing.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
