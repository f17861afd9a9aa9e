/*
 * A WebView that notifies an optional listener after each of its draws.
 */
package com.mitano.forbes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 绘制时回调的 WebView
 */
public class MyWebView extends WebView {

    private OnDrawListener onDrawListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The callback follows super.onDraw, so it fires once the frame's content is drawn. It
        // runs on every redraw, not only the first, so listeners must cope with repeated calls.
        super.onDraw(canvas);
        if (onDrawListener != null) {
            onDrawListener.onDrawCallBack();
        }
    }

    public interface OnDrawListener {
        void onDrawCallBack();
    }
}
