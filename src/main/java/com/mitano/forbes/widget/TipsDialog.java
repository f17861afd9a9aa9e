/*
 * Shows a dialog from the dialog_tips layout whose btn_ok button only dismisses it; the
 * constructor does not call show(), so the caller shows it.
 */
package com.mitano.forbes.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mitano.forbes.R;

/**
 * 简短提示弹窗
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_tips);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
