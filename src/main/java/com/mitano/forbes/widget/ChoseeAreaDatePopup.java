/*
 * Popup listing an activity's area and date options in a vertical list. Tapping an option passes
 * its id and area_and_date text back to the sign-up activity and closes the popup, and the close
 * button only closes it. The Activity passed in must be an ActivitySignUpActivity, or the cast in
 * the constructor throws ClassCastException.
 */
package com.mitano.forbes.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ActivitySignUpActivity;
import com.mitano.forbes.adapter.ActivityAreaDateAdapter;
import com.mitano.forbes.bean.ActivityDetailBean;

import java.util.List;

public class ChoseeAreaDatePopup extends MyPopupWindow {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ActivitySignUpActivity activity;
    private Context context;
    private List<ActivityDetailBean.AreaAateBean> list;
    private ActivityAreaDateAdapter adapter;

    public ChoseeAreaDatePopup(Activity context, List<ActivityDetailBean.AreaAateBean> list) {
        super(context);
        this.activity = (ActivitySignUpActivity) context;
        this.context = context;
        this.list = list;

        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_choose_area_date, null);
        this.setContentView(view);
        // Full width, as tall as its content. With outside touch on and a transparent background,
        // a tap outside closes it.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding runs after setContentView, so recyclerView exists before initView uses it.
        ButterKnife.bind(this, view);

        initView();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ActivityAreaDateAdapter(R.layout.item_activity_area_date, list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the list given to the constructor, at the position the
                // adapter reports.
                ActivityDetailBean.AreaAateBean area = list.get(position);
                activity.chooseAreaDate(area.id, area.area_and_date);
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }
}
