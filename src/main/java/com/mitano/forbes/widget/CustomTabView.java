/*
 * A TextView preset to centred, 15sp, dark-grey text; setTitle only replaces the text it shows.
 */
package com.mitano.forbes.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 自定义标签：一个标题
 */
public class CustomTabView extends TextView {

    public CustomTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The size is given in sp, so it follows the user's font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(Color.parseColor("#333333"));
    }

    public void setTitle(String title) {
        setText(title);
    }
}
