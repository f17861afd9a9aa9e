/*
 * Tests CommentDetailActivity, opened the way the comment list opens it: the list's row for
 * comment 1 is tapped and the intent it fires starts the detail screen. The header shows the
 * comment and its like count. A tab layout switches a pager between a replies page and a likers
 * page, and each page has its own list. Tests cover the shown data, paging of likers after a
 * failed load, replying, liking from the header, the logged-out paths to login, and closing when
 * no comment is passed.
 */
package com.mitano.forbes.article;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.CommentActivity;
import com.mitano.forbes.activity.CommentDetailActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.mitano.forbes.article.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.StubServer.num;

/** CommentDetailActivity with its replies and likers tabs: one comment, replying to it and liking it. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** Comment 1 of article 1 (three replies, two likes), opened from its row in the comment list. */
    private CommentDetailActivity detail() throws InterruptedException {
        CommentActivity list = start(CommentActivity.class,
                intent(CommentActivity.class).putExtra("object_type", 1).putExtra("object_id", 1));
        // Row 1 of article 1's list is comment 1; row 0 is comment 5.
        tap(row(list, R.id.recycler_view, 1));
        // Starting from the intent the list fired keeps the extras exactly as CommentActivity
        // sends them.
        return start(CommentDetailActivity.class, next(list, CommentDetailActivity.class));
    }

    private static String tab(CommentDetailActivity activity, int index) {
        JTabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Each tab's view is read as a TextView holding its label, such as 回复3.
        return ((TextView) tabs.getTabAt(index).getView()).getText().toString();
    }

    /** The pager's page: the replies (0) or the likers (1) fragment. */
    private static View page(CommentDetailActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Reads a page's list through its fragment's view. The likers page is only read after its
        // tab has been tapped.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void showsTheCommentItsRepliesAndWhoLikedIt() throws Exception {
        CommentDetailActivity activity = detail();
        assertEquals("王芳", text(activity, R.id.tv_user_name));
        assertEquals("分析很到位。", text(activity, R.id.tv_comment_content));
        assertEquals("2", text(activity, R.id.tv_like_count));
        // The tab labels carry the counts: 3 replies and 2 likes.
        assertEquals("回复3", tab(activity, 0));
        assertEquals("点赞2", tab(activity, 1));
        assertEquals("同意。", text(row(page(activity, 0), R.id.recycler_view, 0), R.id.tv_comment_content));
        // All three replies are in the adapter, not just the ones drawn.
        assertEquals(3, ((RecyclerView) page(activity, 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Tapping the second tab shows the likers, 赵磊 first and then 李华.
        tap(((JTabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).getView());
        assertEquals("赵磊", text(row(page(activity, 1), R.id.recycler_view, 0), R.id.tv_user_name));
        assertEquals("李华", text(row(page(activity, 1), R.id.recycler_view, 1), R.id.tv_user_name));
    }

    @Test
    public void likersAskForAFailedPageAgain() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Adds twenty likes on comment 1, all by user 1. With its two existing likes that
            // makes 22: a first page of 20 and a second of 2.
            server.table("comment_likes").add(JsonParser.parseString("{user_id: 1, comment_id: 1, created_at: " + (1717400000 + i) + "}"));
        }
        CommentDetailActivity activity = detail();
        tap(((JTabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).getView());
        RecyclerView likers = page(activity, 1).findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> likers.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = page(activity, 1).findViewById(R.id.refreshLayout);
        // The retried load-more must fetch page 2 and bring the likers list to 22.
        TestServer.loadMoreAgainAfterAFailure(refresh);
        TestServer.idleUntil(() -> likers.getAdapter().getItemCount() == 22);
    }

    @Test
    public void replyIsSentUnderTheComment() throws Exception {
        // User 5 replies through the write button. The stored row must carry pid 1 and user_id 5,
        // and the 评论成功 toast marks that the send finished.
        TestServer.loginAs(5, "reader2");
        CommentDetailActivity activity = detail();
        tap(activity, R.id.btn_write_comment);
        Dialog dialog = send("我也这么想");
        TestServer.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(1, num(server.find("comments", "content", "我也这么想"), "pid"));
        assertEquals(5, num(server.find("comments", "content", "我也这么想"), "user_id"));
    }

    @Test
    public void likeTheCommentFromItsHeader() throws Exception {
        TestServer.loginAs(5, "reader2");
        CommentDetailActivity activity = detail();
        // A like from the header moves the count from 2 to 3 at once; the like record for user 5
        // follows on the server.
        tap(activity, R.id.iv_like);
        assertEquals("3", text(activity, R.id.tv_like_count));
        assertEquals(R.mipmap.icon_liked, icon(activity, R.id.iv_like));
        TestServer.idleUntil(() -> server.select("comment_likes", l -> num(l, "user_id") == 5 && num(l, "comment_id") == 1).size() == 1);
    }

    @Test
    public void loggedOutReplyFromTheMenuGoesToLogin() throws Exception {
        CommentDetailActivity activity = detail();
        // Logged out, the reply item of the header's more menu opens login.
        tap(activity, R.id.btn_more);
        menu(R.id.btn_reply);
        next(activity, LoginActivity.class);
    }

    @Test
    public void loggedOutLikeAndReplyGoToLogin() throws Exception {
        CommentDetailActivity activity = detail();
        tap(activity, R.id.iv_like);
        next(activity, LoginActivity.class);
        // Logged out, a like tap leaves the count at 2.
        assertEquals("2", text(activity, R.id.tv_like_count));
        tap(activity, R.id.btn_write_comment);
        next(activity, LoginActivity.class);
    }

    @Test
    public void withoutACommentTheScreenCloses() {
        // An intent with no commentBean extra makes the screen finish at once.
        CommentDetailActivity activity = start(CommentDetailActivity.class, new Intent(intent(CommentDetailActivity.class)));
        assertTrue(activity.isFinishing());
    }
}
