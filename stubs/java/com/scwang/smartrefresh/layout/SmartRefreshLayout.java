/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * a layout around one content view. Pulling down while the content is at its top asks for a refresh, pulling up
 * while it is at its end asks for more; autoRefresh() and autoLoadMore() ask in code. A line of text at the top
 * or bottom shows while a refresh or load-more runs, until the app calls finishRefresh / finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByApp;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = makeBar(context, "正在刷新…", Gravity.TOP);
        footer = makeBar(context, "正在加载…", Gravity.BOTTOM);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    private TextView makeBar(Context context, String text, int gravity) {
        TextView bar = new TextView(context);
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.DKGRAY);
        bar.setBackgroundColor(Color.parseColor("#EEEEEE"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        bar.setPadding(0, padding, 0, padding);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    /** Turns load-more on as well, unless the app has switched it itself. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        if (!loadMoreSetByApp) {
            enableLoadMore = true;
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        this.loadMoreSetByApp = true;
        return this;
    }

    /** Starts a refresh and calls the refresh listener; false when refresh is off or one is running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        show(header);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * Starts a load-more and calls the load-more listener, as pulling up at the end of the content does; false
     * when load-more is off, there is no more data, or a refresh or load-more is running.
     */
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || refreshing || loading) {
            return false;
        }
        loading = true;
        show(footer);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    private void show(View bar) {
        bar.setVisibility(VISIBLE);
        bar.bringToFront();
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        header.setVisibility(GONE);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }

    /** Sets or clears the end of data that finishLoadMoreWithNoMoreData marks. */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                float dy = event.getY() - downY;
                if (dy > pullDistance && (content == null || !content.canScrollVertically(-1))) {
                    return autoRefresh();
                }
                if (dy < -pullDistance && (content == null || !content.canScrollVertically(1))) {
                    return autoLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes the rest of a pull that started a refresh or load-more.
        return refreshing || loading || super.onTouchEvent(event);
    }
}
