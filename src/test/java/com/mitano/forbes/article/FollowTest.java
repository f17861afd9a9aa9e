/*
 * Tests the followed-authors list and the authors-to-follow list against the stub server; the
 * follows helper reads follow state back from the follows table. A follow button's state is read
 * from the drawable resource it was created from: btn_followed when followed, btn_follow when not.
 * Tests wait for the icon to flip after a tap before checking the table, so the server call has
 * finished. Rows open AuthorDetailActivity with the author's id, and a logged-out user sees no
 * follows and is sent to login.
 */
package com.mitano.forbes.article;

import android.view.View;

import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.AuthorDetailActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.activity.MoreFollowActivity;
import com.mitano.forbes.activity.MyFollowActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.mitano.forbes.article.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.StubServer.num;

/** MyFollowActivity and MoreFollowActivity: the authors I follow, authors to follow, following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private boolean follows(int userId, int authorId) {
        // True when any follow record links the user to the author; duplicate records still count
        // as one follow.
        return !server.select("follows", f -> num(f, "user_id") == userId && num(f, "follow_user_id") == authorId).isEmpty();
    }

    @Test
    public void myFollowsAreListedAndUnfollowedFromTheRow() throws Exception {
        TestServer.loginAs(5, "reader2");
        MyFollowActivity activity = start(MyFollowActivity.class, intent(MyFollowActivity.class));
        View first = row(activity, R.id.recycler_view, 0);
        // User 5 follows two authors. The first, 王芳, is user 3, as the follows checks below show.
        assertEquals(2, rows(activity, R.id.recycler_view));
        assertEquals("王芳", text(first, R.id.tv_user_name));
        assertEquals("科技", text(first, R.id.tv_second_name));
        assertEquals("1关注", text(first, R.id.tv_follow_count));
        assertEquals("李华", text(row(activity, R.id.recycler_view, 1), R.id.tv_user_name));
        assertEquals(R.mipmap.btn_followed, icon(first, R.id.btn_follow));

        // Unfollows and then follows again on the same row: the icon flips each time and the
        // record goes and comes back.
        tap(first.findViewById(R.id.btn_follow));
        TestServer.idleUntil(() -> icon(at(activity, R.id.recycler_view, 0), R.id.btn_follow) == R.mipmap.btn_follow);
        assertFalse(follows(5, 3));
        // Fetches the row again with at, since the list may have redrawn it after the first tap.
        tap(at(activity, R.id.recycler_view, 0).findViewById(R.id.btn_follow));
        TestServer.idleUntil(() -> icon(at(activity, R.id.recycler_view, 0), R.id.btn_follow) == R.mipmap.btn_followed);
        assertTrue(follows(5, 3));
    }

    @Test
    public void rowOpensTheAuthorAndMoreOpensAuthorsToFollow() throws Exception {
        TestServer.loginAs(1, "forbes");
        MyFollowActivity activity = start(MyFollowActivity.class, intent(MyFollowActivity.class));
        tap(row(activity, R.id.recycler_view, 0));
        // For user 1, row 0 is author 2, whose id goes in the authorId extra.
        assertEquals(2, next(activity, AuthorDetailActivity.class).getIntExtra("authorId", 0));
        tap(activity, R.id.btn_follow_more);
        next(activity, MoreFollowActivity.class);
    }

    @Test
    public void moreFollowsListsAuthorsAndFollowsOne() throws Exception {
        TestServer.loginAs(1, "forbes");
        MoreFollowActivity activity = start(MoreFollowActivity.class, intent(MoreFollowActivity.class));
        View first = row(activity, R.id.recycler_view, 0);
        // User 1 sees three authors: the first already followed and the third, 赵磊, not.
        assertEquals(3, rows(activity, R.id.recycler_view));
        assertEquals("李华", text(first, R.id.tv_user_name));
        assertEquals(R.mipmap.btn_followed, icon(first, R.id.btn_follow));
        View third = row(activity, R.id.recycler_view, 2);
        assertEquals("赵磊", text(third, R.id.tv_user_name));
        assertEquals(R.mipmap.btn_follow, icon(third, R.id.btn_follow));

        // Following 赵磊 adds the record for user 1 and author 4; tapping the row then opens author
        // 4.
        tap(third.findViewById(R.id.btn_follow));
        TestServer.idleUntil(() -> icon(at(activity, R.id.recycler_view, 2), R.id.btn_follow) == R.mipmap.btn_followed);
        assertTrue(follows(1, 4));
        tap(at(activity, R.id.recycler_view, 2));
        assertEquals(4, next(activity, AuthorDetailActivity.class).getIntExtra("authorId", 0));
    }

    @Test
    public void moreFollowsAsksForAFailedPageAgain() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Adds twenty copies of user 4 under new ids from nextId, giving 23 authors: 20 on the
            // first page and 3 on the next.
            JsonObject author = server.find("users", "id", 4).deepCopy();
            author.addProperty("id", server.nextId("users"));
            server.table("users").add(author);
        }
        TestServer.loginAs(1, "forbes");
        MoreFollowActivity activity = start(MoreFollowActivity.class, intent(MoreFollowActivity.class));
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 20);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // Keeps the returned server; the retried page must bring the list to 23.
        server = TestServer.loadMoreAgainAfterAFailure(refresh);
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 23);
    }

    @Test
    public void loggedOutHasNoFollowsAndFollowGoesToLogin() throws Exception {
        MyFollowActivity mine = start(MyFollowActivity.class, intent(MyFollowActivity.class));
        // Logged out, the followed-authors list stays empty.
        TestServer.idleUntil(() -> rows(mine, R.id.recycler_view) == 0);
        MoreFollowActivity more = start(MoreFollowActivity.class, intent(MoreFollowActivity.class));
        // While logged out, a follow tap goes to login and adds no follow record.
        int before = server.table("follows").size();
        tap(row(more, R.id.recycler_view, 0).findViewById(R.id.btn_follow));
        next(more, LoginActivity.class);
        assertEquals(before, server.table("follows").size());
    }
}
