/*
 * Drives CommentActivity under Robolectric against the stub server that TestServer.start sets up,
 * covering paging, row content, opening a comment's detail, expanding replies, writing, replying,
 * liking, copying and the logged-out path to login. Most tests open the list through comments,
 * which returns only once the first row is drawn. They then tap views with the Screens helpers and
 * wait with TestServer.idleUntil for the server or the list to catch up. Checks made right after a
 * like tap read the view at once, so they require the row to change before the server answers.
 */
package com.mitano.forbes.article;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.CommentActivity;
import com.mitano.forbes.activity.CommentDetailActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.bean.CommentBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.mitano.forbes.article.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.StubServer.num;

/** CommentActivity: all comments of an article, paged; writing, replying, liking, copying and expanding replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Replaced in the tests that call TestServer.loadMoreAgainAfterAFailure, so later reads go to
     * the server that call returns.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** The comment list of article 1 (newest first: comment 5, then comment 1 with three replies). */
    private CommentActivity comments(int articleId) throws InterruptedException {
        // Sends object_type 1 with the article id. Waiting for row 0 means every caller gets a
        // list whose first page has already arrived.
        CommentActivity activity = start(CommentActivity.class,
                intent(CommentActivity.class).putExtra("object_type", 1).putExtra("object_id", articleId));
        row(activity, R.id.recycler_view, 0);
        return activity;
    }

    private int likes(int userId, int commentId) {
        // Counts like records rather than testing for one, so a like stored twice gives 2 and the
        // waits for exactly 1 fail.
        return server.select("comment_likes", l -> num(l, "user_id") == userId && num(l, "comment_id") == commentId).size();
    }

    /** Article 2 with 24 comments: one more page after the first 20. */
    private CommentActivity pagedComments() throws Exception {
        // Adds 23 comments to article 2; the counts below expect 24 rows, so one more comment is
        // already there: a first page of 20 and a second of 4. Each later comment gets a later
        // created_at, so comment 22 (created_at 1717400022) is the newest.
        for (int i = 0; i < 23; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", 100 + i);
            comment.addProperty("pid", 0);
            comment.addProperty("user_id", 3);
            comment.addProperty("object_type", 1);
            comment.addProperty("object_id", 2);
            comment.addProperty("content", "评论" + i);
            comment.addProperty("created_at", 1717400000 + i);
            server.table("comments").add(comment);
        }
        return comments(2);
    }

    @Test
    public void commentsArePagedAndRefreshed() throws Exception {
        CommentActivity activity = pagedComments();
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The first page holds 20 rows, newest first, which puts 评论22 on top.
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 20);
        assertEquals("评论22", text(row(activity, R.id.recycler_view, 0), R.id.tv_comment_content));
        // autoLoadMore returns true while a further page can be asked for. Once all 24 rows are
        // in, it returns false because the list has ended.
        assertTrue(refresh.autoLoadMore());
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 24);
        assertFalse(refresh.autoLoadMore());
        // A refresh goes back to the first page: the list drops to 20 rows and load more works
        // again.
        assertTrue(refresh.autoRefresh());
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 20);
        assertTrue(refresh.autoLoadMore());
    }

    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        CommentActivity activity = pagedComments();
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 20);
        // The helper makes one load-more fail and retries it. Ending at exactly 24 rows shows the
        // retry asked for page 2 again.
        server = TestServer.loadMoreAgainAfterAFailure(refresh);
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 24);
    }

    @Test
    public void rowShowsCommentAndOpensItsDetail() throws Exception {
        CommentActivity activity = comments(1);
        View first = row(activity, R.id.recycler_view, 0);
        // Article 1 has two top-level comments and no further page, so load more is off from the
        // start.
        assertEquals(2, rows(activity, R.id.recycler_view));
        assertFalse(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore());
        assertEquals("读者小张", text(first, R.id.tv_user_name));
        assertEquals("期待下一期。", text(first, R.id.tv_comment_content));
        assertEquals("1", text(first, R.id.tv_like_count));
        // The reply box stays hidden while the comment in row 0 has no replies.
        assertEquals(View.GONE, first.findViewById(R.id.ll_comment_reply).getVisibility());
        tap(first);
        // The detail screen gets the object pair and the whole CommentBean; id 5 is the newest
        // comment, in row 0.
        Intent detail = next(activity, CommentDetailActivity.class);
        assertEquals(1, detail.getIntExtra("object_type", 0));
        assertEquals(1, detail.getIntExtra("object_id", 0));
        assertEquals(5, ((CommentBean) detail.getSerializableExtra("commentBean")).id);
    }

    @Test
    public void moreThanTwoRepliesExpandOnTap() throws Exception {
        CommentActivity activity = comments(1);
        View second = row(activity, R.id.recycler_view, 1);
        LinearLayout replies = second.findViewById(R.id.ll_reply_list);
        // Only two of the three replies are drawn, each as a "name: text" line, until the expand
        // row is tapped.
        assertEquals(2, replies.getChildCount());
        assertEquals("福布斯读者: 同意。", ((TextView) replies.getChildAt(0)).getText().toString());
        assertEquals("展开全部3条回复", text(second, R.id.tv_more_reply));
        tap(second.findViewById(R.id.ll_more_reply));
        // Uses at, not row, so the condition rereads the drawn row on each check without starting
        // a nested wait.
        TestServer.idleUntil(() -> ((LinearLayout) at(activity, R.id.recycler_view, 1).findViewById(R.id.ll_reply_list)).getChildCount() == 3);
        // Once all replies show, the expand row is hidden.
        assertEquals(View.GONE, row(activity, R.id.recycler_view, 1).findViewById(R.id.ll_more_reply).getVisibility());
    }

    @Test
    public void writtenCommentIsListed() throws Exception {
        TestServer.loginAs(1, "forbes");
        CommentActivity activity = comments(1);
        // While logged in as user 1, the write button opens the comment box that send fills and
        // submits.
        tap(activity, R.id.btn_write_comment);
        Dialog dialog = send("新的评论");
        // The new comment goes to the top, giving 3 rows, and the box closes after the send
        // succeeds.
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 3);
        assertFalse(dialog.isShowing());
        assertEquals("新的评论", text(row(activity, R.id.recycler_view, 0), R.id.tv_comment_content));
    }

    @Test
    public void replyFromTheMenuIsSentUnderTheComment() throws Exception {
        TestServer.loginAs(1, "forbes");
        CommentActivity activity = comments(1);
        // Opens the more menu of row 0, which holds comment 5, and picks reply.
        tap(row(activity, R.id.recycler_view, 0).findViewById(R.id.btn_more));
        menu(R.id.btn_reply);
        send("说得对");
        TestServer.idleUntil(() -> server.find("comments", "content", "说得对") != null);
        // The reply is stored with pid 5, the id of the comment it answers.
        assertEquals(5, num(server.find("comments", "content", "说得对"), "pid"));
        // The reply shows inside row 0's reply box. The row count stays at 2 because replies are
        // not listed as rows.
        TestServer.idleUntil(() -> at(activity, R.id.recycler_view, 0).findViewById(R.id.ll_comment_reply).getVisibility() == View.VISIBLE);
        assertEquals(2, rows(activity, R.id.recycler_view));
    }

    @Test
    public void likeAndUnlikeACommentRow() throws Exception {
        TestServer.loginAs(3, "wangfang");
        CommentActivity activity = comments(1);
        // The tap changes count and icon before the server answers (1 becomes 2); the like record
        // for user 3 and comment 5 arrives later.
        tap(row(activity, R.id.recycler_view, 0).findViewById(R.id.iv_like));
        assertEquals("2", text(row(activity, R.id.recycler_view, 0), R.id.tv_like_count));
        assertEquals(R.mipmap.icon_liked, icon(row(activity, R.id.recycler_view, 0), R.id.iv_like));
        TestServer.idleUntil(() -> likes(3, 5) == 1);
        // A second tap undoes the like: the count goes back to 1 and the like record is removed.
        tap(row(activity, R.id.recycler_view, 0).findViewById(R.id.iv_like));
        assertEquals("1", text(row(activity, R.id.recycler_view, 0), R.id.tv_like_count));
        TestServer.idleUntil(() -> likes(3, 5) == 0);
    }

    @Test
    public void copyPutsTheCommentOnTheClipboard() throws Exception {
        CommentActivity activity = comments(1);
        // Copy from the more menu of row 1 puts that comment's text on the clipboard.
        tap(row(activity, R.id.recycler_view, 1).findViewById(R.id.btn_more));
        menu(R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("分析很到位。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutLikeAndWriteGoToLogin() throws Exception {
        CommentActivity activity = comments(1);
        // Logged out, a like tap opens the login screen and leaves the count at 1; the write
        // button also leads to login.
        tap(row(activity, R.id.recycler_view, 0).findViewById(R.id.iv_like));
        next(activity, LoginActivity.class);
        assertEquals("1", text(row(activity, R.id.recycler_view, 0), R.id.tv_like_count));
        tap(activity, R.id.btn_write_comment);
        next(activity, LoginActivity.class);
    }
}
