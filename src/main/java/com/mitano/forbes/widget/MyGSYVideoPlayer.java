/*
 * A standard GSY player with two extra white text controls added during init: a back control at
 * the top start and a more control at the top end. Each control forwards its tap to an optional
 * ClickListener. The title is pushed right by the back control's measured width so that the two do
 * not overlap.
 */
package com.mitano.forbes.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频详情播放器：带返回与更多按钮
 */
public class MyGSYVideoPlayer extends StandardGSYVideoPlayer {

    private ClickListener clickListener;

    public MyGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // init runs during construction, so taps are ignored until setClickListener is called.
        TextView back = addControl(context, "返回", Gravity.TOP | Gravity.START, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.back();
                }
            }
        });
        // The title starts after the back control.
        back.measure(0, 0);
        ((LayoutParams) mTitleTextView.getLayoutParams()).setMarginStart(back.getMeasuredWidth());
        addControl(context, "更多", Gravity.TOP | Gravity.END, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.more();
                }
            }
        });
    }

    private TextView addControl(Context context, String text, int gravity, OnClickListener listener) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        // Padding is given in raw pixels, so the tap area gets smaller on denser screens.
        control.setPadding(24, 16, 24, 16);
        control.setOnClickListener(listener);
        // The gravity places the control in the given top corner of the player. Wrap-content
        // sizing keeps it just large enough for its text and padding.
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return control;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void back();

        void more();
    }
}
