/*
 * Builds a simple confirm dialog in fluent style. builder creates the Dialog and hides the title
 * and both buttons, the setters fill in text and reveal the parts in use, and show displays the
 * result.
 */
package com.mitano.forbes.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mitano.forbes.R;

/**
 * 提示确认弹窗：按钮执行其监听后关闭
 */
public class TipAlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private TextView tv_msg;
    private TextView btn_neg;
    private TextView btn_pos;

    public TipAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be called first, because every other method uses the views found here and throws
     * NullPointerException before this runs. Calling it again creates a fresh Dialog.
     */
    public TipAlertDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_tip_alert);
        tv_title = dialog.findViewById(R.id.tv_title);
        tv_msg = dialog.findViewById(R.id.tv_msg);
        btn_neg = dialog.findViewById(R.id.btn_neg);
        btn_pos = dialog.findViewById(R.id.btn_pos);
        tv_title.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        return this;
    }

    public TipAlertDialog setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The message view is never hidden, so it stays visible even when setMsg is not called.
     */
    public TipAlertDialog setMsg(String msg) {
        tv_msg.setText(msg);
        return this;
    }

    public TipAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    public TipAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
