/*
 * Opens each dialog on a plain AppCompatActivity, clicks its buttons directly and checks three
 * things. These are what reached the listener (through calls), which toast appeared (through
 * ShadowToast) and whether the dialog is still showing. TipAlertDialog is built and shown through
 * its builder chain, so the test finds it with ShadowDialog.getLatestDialog instead of holding a
 * reference.
 */
package com.mitano.forbes.widget;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.forbes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;
    /**
     * Listener calls are appended here in order. record() returns click listeners that add their
     * button's name.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void commentDialogSendsOnlyTextAndStaysOpen() {
        CommentDialog dialog = new CommentDialog(activity);
        dialog.setEventListener(new CommentDialog.EventListener() {
            @Override
            public void sendCommentEvent(String content) {
                calls.add(content);
            }
        });
        dialog.show();
        EditText input = dialog.findViewById(R.id.et_comment);

        // Input that is only whitespace counts as empty, so no comment is sent and a toast is
        // shown instead.
        input.setText("   ");
        dialog.findViewById(R.id.btn_send).performClick();
        assertTrue(calls.isEmpty());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed before the content reaches sendCommentEvent.
        input.setText(" 好文章 ");
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals(Arrays.asList("好文章"), calls);
        assertTrue(dialog.isShowing()); // the caller closes it once the comment is posted
    }

    @Test
    public void tipAlertButtonsRunTheirListenerAndDismiss() {
        // No title is set, so the title view stays hidden.
        new TipAlertDialog(activity).builder().setMsg("确定删除选中的数据？")
                .setNegativeButton("取消", record("取消")).setPositiveButton("确定", record("确定")).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals("确定删除选中的数据？", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // The positive button runs its listener and then dismisses the dialog.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals(Arrays.asList("确定"), calls);
        assertFalse(dialog.isShowing());

        // Only a negative button is set here, so the positive one is hidden.
        new TipAlertDialog(activity).builder().setMsg("确定一键清空？")
                .setNegativeButton("取消", record("取消")).show();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_pos).getVisibility());
        dialog.findViewById(R.id.btn_neg).performClick();
        // The "确定" from the first dialog is still there, because calls is shared within the test.
        assertEquals(Arrays.asList("确定", "取消"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentMenuDismissesAndCallsTheChosenAction() {
        CommentMoreDialog menu = new CommentMoreDialog(activity);
        menu.setItemClickListener(new CommentMoreDialog.ItemClickListener() {
            @Override
            public void reply() {
                calls.add("reply");
            }

            @Override
            public void share() {
                calls.add("share");
            }

            @Override
            public void copyContent() {
                calls.add("copy");
            }
        });
        menu.show();
        // The copy button maps to copyContent and closes the menu.
        menu.findViewById(R.id.btn_copy).performClick();
        assertEquals(Arrays.asList("copy"), calls);
        assertFalse(menu.isShowing());

        menu.show();
        // The same menu is shown again. Cancel only closes it and calls no listener method, so
        // calls is unchanged.
        menu.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("copy"), calls);
        assertFalse(menu.isShowing());
    }

    @Test
    public void shareWithoutContentSaysSoAndCloses() {
        ShareDialog share = new ShareDialog(activity); // the comment menu's share sets no ShareBean
        share.show();
        // The click toasts and closes the dialog instead of sharing anything.
        share.findViewById(R.id.btn_share_wechat).performClick();
        assertEquals("暂无可分享的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }

    /**
     * Returns a listener that records the given name on each click.
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(name);
            }
        };
    }
}
