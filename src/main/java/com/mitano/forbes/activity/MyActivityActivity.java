/*
 * Presents two tabs, "All" and "Reviewed", in a ViewPager linked to a JTabLayout. Each tab has its
 * own MyActivityFragment, which receives its label as the "text" argument. A page-change listener
 * records the selected page in index, and the clear and delete buttons call the fragment at that
 * index. The edit button toggles an edit mode: it swaps its own label, shows or hides the delete
 * bar, and posts the new state on the default EventBus.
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
import com.mitano.forbes.fragment.MyActivityFragment;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyActivityActivity extends BasicActivity {


    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;

    /**
     * Flipped on each tv_edit tap. It drives the button label, the delete bar's visibility and the
     * value sent in the posted event.
     */
    private boolean isEdit = false;

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private TabFragmentAdapter adapter;
    private List<String> titles;
    private List<Fragment> fragments;
    private MyActivityFragment allFragment;
    private MyActivityFragment verifyFragment;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_my_activity;
    }

    @Override
    protected void init() {
        // Bottom indicator 28 dp wide, 2 dp tall with a 1 dp corner radius. These sizes and the 45
        // dp left and right tab padding are converted to pixels for the current screen.
        JIndicator jIndicator = new JIndicator();
        jIndicator.setType(1);
        jIndicator.setGravity(Gravity.BOTTOM);
        jIndicator.setWidth(Dp2PxUtil.dip2px(context,28));
        jIndicator.setHeight(Dp2PxUtil.dip2px(context,2));
        jIndicator.setTransitionScroll(true);
        jIndicator.setRadius(Dp2PxUtil.dip2px(context,1));
        jIndicator.setColor(Color.parseColor("#8C734B"));
        tab_layout.setIndicator(jIndicator);
        tab_layout.setTabPadding(Dp2PxUtil.dip2px(context,45),0,Dp2PxUtil.dip2px(context,45),0);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // titles and fragments are filled in step, so position 0 is allFragment and position 1 is
        // verifyFragment. The index checks in onClick depend on this order.
        titles.add("所有");
        allFragment = new MyActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text","所有");
        allFragment.setArguments(bundle);
        fragments.add(allFragment);
        titles.add("已审核");
        verifyFragment = new MyActivityFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("text","已审核");
        verifyFragment.setArguments(bundle1);
        fragments.add(verifyFragment);
        adapter = new TabFragmentAdapter(fragments,titles,context.getSupportFragmentManager(),context);
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // index keeps its default of 0, the first page, until another page is selected
                // here.
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private int index;

    @OnClick({R.id.btn_back, R.id.tv_edit, R.id.btn_clear,R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_clear:
                // Only index 0 and 1 exist. Any other value leaves both fragments untouched.
                if(index==0){
                    allFragment.clear();
                }else if(index==1){
                    verifyFragment.clear();
                }
                break;
            case R.id.btn_delete:
                if(index==0){
                    allFragment.delete();
                }else if(index==1){
                    verifyFragment.delete();
                }
                break;
            case R.id.tv_edit:
                isEdit = !isEdit;
                tv_edit.setText(isEdit ? R.string.cancel : R.string.edit);
                ll_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                // The event carries the new edit flag and is posted whichever tab is current, so
                // listeners in both pages can switch their display.
                EventBus.getDefault().post(new EventConstants.CommentLikeEvent(isEdit));
                break;
        }
    }
}
