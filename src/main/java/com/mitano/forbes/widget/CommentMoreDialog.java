/*
 * Shows a bottom dialog with reply, share, copy and cancel actions for a comment. Every button
 * closes it, and the first three buttons also forward to an ItemClickListener.
 */
package com.mitano.forbes.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mitano.forbes.R;

/**
 * 评论的更多操作：回复、分享、复制
 */
public class CommentMoreDialog extends Dialog implements View.OnClickListener {

    private ItemClickListener itemClickListener;

    public CommentMoreDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_comment_more);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // All four buttons share this object's onClick, which dispatches by view id.
        findViewById(R.id.btn_reply).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens first, so every button, including cancel, closes the dialog even when
        // no listener is set.
        dismiss();
        if (itemClickListener == null) {
            return;
        }
        // Cancel has no case here, so it only dismisses.
        switch (v.getId()) {
            case R.id.btn_reply:
                itemClickListener.reply();
                break;
            case R.id.btn_share:
                itemClickListener.share();
                break;
            case R.id.btn_copy:
                itemClickListener.copyContent();
                break;
        }
    }

    /**
     * Each method corresponds to exactly one button handled in onClick.
     */
    public interface ItemClickListener {
        void reply();

        void share();

        void copyContent();
    }
}
