/*
 * Shows a full-width dialog at the bottom for typing a comment. The send button trims the text and
 * warns when it is empty. Otherwise it passes the text to the registered listener, without closing
 * the dialog or clearing the field.
 */
package com.mitano.forbes.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mitano.forbes.R;

/**
 * 写评论弹窗；发送后由调用方在成功时关闭
 */
public class CommentDialog extends Dialog {

    private EventListener eventListener;

    public CommentDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_comment);
        // setLayout after setContentView stretches the window to the full screen width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        final EditText et_comment = findViewById(R.id.et_comment);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_comment.getText().toString().trim();
                // Input made only of whitespace counts as empty once trimmed.
                if (content.isEmpty()) {
                    Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else if (eventListener != null) {
                    eventListener.sendCommentEvent(content);
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void sendCommentEvent(String content);
    }
}
