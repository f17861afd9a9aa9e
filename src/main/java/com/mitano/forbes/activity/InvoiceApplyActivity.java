/*
 * Shows invoice applications in two tabs, each an InvoiceApplyFragment that receives its label
 * through a "text" argument, paged by a ViewPager linked to a JTabLayout. A page listener records
 * the selected tab in index, and the clear and delete buttons use it to pick the fragment to act
 * on. The edit button toggles an edit mode that shows or hides the delete bar and is broadcast
 * over EventBus.
 */
package com.mitano.forbes.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.fragment.InvoiceApplyFragment;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InvoiceApplyActivity extends BasicActivity {

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;

    private TabFragmentAdapter adapter;
    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * Kept as fields besides the list so the click handler can call clear and delete on the right
     * tab directly.
     */
    private InvoiceApplyFragment allFragment;
    private InvoiceApplyFragment applyFragment;

    /**
     * Position of the selected page. It starts at 0, the first tab, and only positions 0 and 1 are
     * acted on.
     */
    private int index;
    /**
     * Flipped on each tap of tv_edit; it starts false.
     */
    private boolean isEdit = false;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_invoice_apply;
    }

    @Override
    protected void init() {
        // Sizes are given in dp and converted to pixels: the indicator is 28 wide and 2 high with
        // a 1 dp corner radius, and each tab gets 45 dp of padding on the left and right.
        JIndicator indicator = new JIndicator();
        indicator.setType(1);
        indicator.setGravity(Gravity.BOTTOM);
        indicator.setWidth(Dp2PxUtil.dip2px(context, 28));
        indicator.setHeight(Dp2PxUtil.dip2px(context, 2));
        indicator.setTransitionScroll(true);

        indicator.setRadius(Dp2PxUtil.dip2px(context, 1));
        indicator.setColor(Color.parseColor("#8C734B"));

        tab_layout.setIndicator(indicator);
        tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 45), 0, Dp2PxUtil.dip2px(context, 45), 0);

        // Titles and fragments are added in the same order, so position i in both lists is the
        // same tab: 0 is "所有" and 1 is "申请成功". The index checks in onClick use these same
        // positions.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        titles.add("所有");
        allFragment = new InvoiceApplyFragment();
        Bundle bun1 = new Bundle();
        bun1.putString("text", "所有");
        allFragment.setArguments(bun1);
        fragments.add(allFragment);

        titles.add("申请成功");
        applyFragment = new InvoiceApplyFragment();
        Bundle bun2 = new Bundle();
        bun2.putString("text", "申请成功");
        applyFragment.setArguments(bun2);
        fragments.add(applyFragment);

        adapter = new TabFragmentAdapter(fragments, titles, context.getSupportFragmentManager(), context);
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);

        // Keeps index in step with the page that becomes selected; the scroll callbacks are left
        // empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                index = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_delete, R.id.tv_edit, R.id.btn_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_clear:
                // Clear and delete act only on the fragment of the current tab; any other index
                // does nothing.
                if (index == 0) {
                    allFragment.clear();
                } else if (index == 1) {
                    applyFragment.clear();
                }
                break;
            case R.id.btn_delete:
                if (index == 0) {
                    allFragment.delete();
                } else if (index == 1) {
                    applyFragment.delete();
                }
                break;
            case R.id.tv_edit:
                // Each tap flips the mode and switches the label between cancel and edit. It also
                // shows or hides the delete bar and posts the new state as a CommentLikeEvent on
                // the default EventBus for its subscribers.
                isEdit = !isEdit;
                tv_edit.setText(isEdit?R.string.cancel:R.string.edit);
                ll_delete.setVisibility(isEdit?View.VISIBLE:View.GONE);
                EventBus.getDefault().post(new EventConstants.CommentLikeEvent(isEdit));
                break;
            default:
                break;
        }

    }
}
