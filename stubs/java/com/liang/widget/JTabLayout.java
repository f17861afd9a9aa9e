/*
 * Stand-in for JTabLayout (com.liang), which no registry serves: a scrollable row of tabs. Tabs come from
 * addTab(view) or, after setupWithViewPager, one per page titled with the adapter's page title (rebuilt when the
 * adapter's data change). Tapping a tab selects it (and its page); paging selects the tab. The JIndicator mark
 * is drawn under or behind the selected tab.
 */
package com.liang.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liang.jtab.indicator.JIndicator;
import com.liang.jtab.listener.OnTabSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tab list, the selected index and the mark position, and lays the tab views out in
 * equal-weight cells of an inner strip that paints the mark behind them. Every selection goes
 * through select, which ignores out-of-range or repeated indexes, marks one view selected, scrolls
 * it to the centre after layout and redraws. Clicks, setCurrentItem and page changes all end
 * there, and listeners are told of each except the automatic first selection. setupWithViewPager
 * moves its page and data listeners to the new pager, then rebuilds the tabs from the adapter's
 * titles and selects the pager's current page. When transitionScroll is on, dragging the pager
 * draws the mark between two tabs: a markPosition of 1.25 puts it a quarter of the way from tab 1
 * to tab 2.
 */
public class JTabLayout extends HorizontalScrollView {

    /** One tab: the view shown for it. */
    public static class Tab {
        private final View view;

        Tab(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    private final Strip strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private JIndicator indicator = new JIndicator();
    private final int[] tabPadding;
    private int selected = -1;
    /** Where the mark stands, in tabs; between two tabs while the pager is dragged. */
    private float markPosition;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (indicator.isTransitionScroll()) {
                markPosition = position + positionOffset;
                strip.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position, true);
        }
    };

    public JTabLayout(Context context) {
        this(context, null);
    }

    public JTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new Strip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int padding = dp(12);
        tabPadding = new int[]{padding, 0, padding, 0};
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setIndicator(JIndicator indicator) {
        this.indicator = indicator;
        strip.invalidate();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        tabPadding[0] = left;
        tabPadding[1] = top;
        tabPadding[2] = right;
        tabPadding[3] = bottom;
        for (Tab tab : tabs) {
            tab.view.setPadding(left, top, right, bottom);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Adds a tab shown by the given view (it is told of its selection through setSelected). */
    public void addTab(View tabView) {
        final Tab tab = new Tab(tabView);
        tabView.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tabs.indexOf(tab);
                if (position == selected) {
                    for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                        listener.onTabReselected(position);
                    }
                } else {
                    setCurrentItem(position);
                }
            }
        });
        tabs.add(tab);
        strip.addView(tabView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (selected < 0) {
            select(0, false);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** Selects the tab, and its page when a pager is set up. */
    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        select(position, true);
    }

    /** Replaces the tabs with one per page of the pager and keeps tab and page in step from now on. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        pagerAdapter = pager.getAdapter();
        pager.addOnPageChangeListener(pageListener);
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(adapterObserver);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tabView = new TextView(getContext());
            CharSequence title = pagerAdapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                    new int[]{Color.parseColor("#333333"), Color.parseColor("#999999")}));
            addTab(tabView);
        }
        if (count > 0) {
            select(Math.min(viewPager.getCurrentItem(), count - 1), false);
        }
    }

    private void select(int position, boolean notify) {
        if (position < 0 || position >= tabs.size() || position == selected) {
            return;
        }
        selected = position;
        markPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == position);
        }
        final View tabView = tabs.get(position).view;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
            }
        });
        strip.invalidate();
        if (notify) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabSelected(position);
            }
        }
    }

    /** The row of tab views; draws the mark before (so behind) the tabs. */
    private class Strip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        Strip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (selected < 0 || getChildCount() == 0) {
                return;
            }
            int index = Math.min((int) markPosition, getChildCount() - 1);
            float fraction = markPosition - index;
            View tab = getChildAt(index);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (fraction > 0 && index + 1 < getChildCount()) {
                View next = getChildAt(index + 1);
                left += (next.getLeft() - left) * fraction;
                right += (next.getRight() - right) * fraction;
            }
            float width = indicator.getWidth() > 0 ? indicator.getWidth() : (right - left) * indicator.getWidthScale();
            float height = Math.min(indicator.getHeight(), getHeight());
            float top;
            switch (indicator.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - height) / 2;
                    break;
                case Gravity.TOP:
                    top = 0;
                    break;
                default:
                    top = getHeight() - height;
                    break;
            }
            float center = (left + right) / 2;
            rect.set(center - width / 2, top, center + width / 2, top + height);
            paint.setColor(indicator.getColor());
            canvas.drawRoundRect(rect, indicator.getRadius(), indicator.getRadius(), paint);
        }
    }
}
