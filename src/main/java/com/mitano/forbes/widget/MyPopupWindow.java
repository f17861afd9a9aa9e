/*
 * A common PopupWindow base for the app's popups; it adds nothing beyond requiring an Activity.
 */
package com.mitano.forbes.widget;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 弹窗基类
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(Activity context) {
        super(context);
    }
}
