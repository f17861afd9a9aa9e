/*
 * Tests CommentLikeActivity, whose tab layout and pager hold four lists of the logged-in user's
 * activity, filled from the server tables comments, favs, likes and history. open builds the
 * screen with an index extra that picks the starting tab. list reaches a tab's list through its
 * fragment's view and tab taps a tab, so each list is read after its tab has been shown. Tests
 * cover what each list shows and opens, edit mode with select, delete and clear, and retrying a
 * failed page.
 */
package com.mitano.forbes.content;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.CommentLikeActivity;
import com.mitano.forbes.bean.VideoBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-10 of my content: my comments, favourites, likes and history (CommentLikeActivity and its four tabs). */
@RunWith(RobolectricTestRunner.class)
public class CommentLikeActivityTest {

    private StubServer server;
    /**
     * Set by open and read by list and tab, so open must run before either in each test.
     */
    private CommentLikeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** The screen as MinePageFragment opens it: "index" picks the tab. */
    private void open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentLikeActivity.class).putExtra("index", index);
        activity = Robolectric.buildActivity(CommentLikeActivity.class, intent).setup().get();
    }

    private RecyclerView list(int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page.findViewById(R.id.recycler_view);
    }

    private void tab(int tab) {
        Ui.tap(((JTabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).getView());
    }

    private int marks(String table, int userId) {
        // Counts the rows of a table that belong to the user, whatever object they point at.
        return server.select(table, m -> m.get("user_id").getAsInt() == userId).size();
    }

    @Test
    public void eachListShowsWhatTheUserDidInAnArticleAndOpensIt() throws Exception {
        TestServer.loginAs(5, "reader2");
        // User 5 acts on article 10 through its own screen: favourite, like and a comment, each
        // awaited on the server before the next, so every list has a row for it.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                Ui.opened(host -> ArticleActivity.open(host, 10))).setup().get();
        TestServer.idleUntil(() -> "富豪观察第10期".equals(((TextView) article.findViewById(R.id.tv_article_title)).getText().toString()));
        Ui.tap(article.findViewById(R.id.btn_collect));
        TestServer.idleUntil(() -> marks("favs", 5) == 1);
        Ui.tap(article.findViewById(R.id.btn_like));
        TestServer.idleUntil(() -> marks("likes", 5) == 1);
        Ui.tap(article.findViewById(R.id.btn_write_comment));
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_comment)).setText("读后有感");
        Ui.tap(box.findViewById(R.id.btn_send));
        TestServer.idleUntil(() -> server.find("comments", "content", "读后有感") != null);

        open(3);
        // Index 3 makes tab 3 the starting tab.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // Starts on tab 3, then visits 0, 1 and 2. Each list shows one row, except tab 0, which
        // shows two, so the row is found by its text.
        for (int tab : new int[]{3, 0, 1, 2}) {
            tab(tab);
            RecyclerView list = list(tab);
            TestServer.idleUntil(() -> Ui.count(list) == (tab == 0 ? 2 : 1));
            View row = Ui.withText(list, "富豪观察第10期");
            if (tab == 0) {
                // Comment rows put "@name： " before the article title and show the comment text
                // below it.
                assertEquals("@读者小张： 富豪观察第10期", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
                assertEquals("读后有感", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
            }
            // Each row opens ArticleActivity for article 10 with the extras checked below.
            Ui.tap(row);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), Ui.screen(opened));
            assertEquals(10, opened.getIntExtra("articleId", 0));
            assertEquals(43, opened.getIntExtra("articlePositionId", 0));
        }
    }

    @Test
    public void aVideoRowOpensTheVideoAndAnEventRowNothing() throws Exception {
        TestServer.loginAs(1, "forbes");
        open(1);
        RecyclerView list = list(1);
        // User 1's tab 1 has three rows, among them a video and an event.
        TestServer.idleUntil(() -> Ui.count(list) == 3);

        Ui.tap(Ui.withText(list, "富豪访谈一"));
        // The video row passes the whole VideoBean, whose file_url ends with videos/1.mp4.
        VideoBean video = (VideoBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("videoBean");
        assertEquals(1, video.id);
        assertEquals("富豪访谈一", video.title);
        assertTrue(video.file_url.endsWith("videos/1.mp4"));

        Ui.tap(Ui.withText(list, "福布斯中国创新峰会"));
        // The event row starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editModeSelectsAndDeletesRowsAndClearsAList() throws Exception {
        TestServer.loginAs(1, "forbes");
        open(0);
        RecyclerView comments = list(0);
        TestServer.idleUntil(() -> Ui.count(comments) == 2);

        TextView edit = activity.findViewById(R.id.tv_edit);
        // Edit mode relabels the button 取消 and shows the delete bar and a select icon on each row.
        Ui.tap(edit);
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete).getVisibility());
        ImageView select = Ui.withText(comments, "富豪观察第1期").findViewById(R.id.iv_select);
        assertEquals(View.VISIBLE, select.getVisibility());
        Ui.tap(select);
        assertEquals(R.mipmap.icon_selected, shadowOf(select.getDrawable()).getCreatedFromResId());

        // Delete removes the one selected row, leaving 富豪观察第2期; the server table is checked to
        // hold two comments of user 1 afterwards.
        Ui.tap(activity.findViewById(R.id.btn_delete));
        assertEquals(1, Ui.count(comments));
        Ui.withText(comments, "富豪观察第2期");
        assertEquals(2, marks("comments", 1));

        // The history tab loads after edit mode began and starts in it; clear empties only that tab.
        tab(3);
        RecyclerView history = list(3);
        TestServer.idleUntil(() -> Ui.count(history) == 2);
        // History loads after edit mode began, so its rows come in with their select icons
        // showing.
        assertEquals(View.VISIBLE, Ui.at(history, 0).findViewById(R.id.iv_select).getVisibility());
        // Clear empties the history list only: comments keep their one row, and the server keeps
        // two history rows for user 1.
        Ui.tap(activity.findViewById(R.id.btn_clear));
        assertEquals(0, Ui.count(history));
        assertEquals(1, Ui.count(comments));
        assertEquals(2, marks("history", 1));

        // Leaving edit mode restores 编辑 and hides the delete bar and the select icons.
        Ui.tap(edit);
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.GONE, Ui.at(comments, 0).findViewById(R.id.iv_select).getVisibility());
    }

    @Test
    public void eachListAsksForAFailedPageAgain() throws Exception {
        TestServer.loginAs(5, "reader2");
        for (String table : new String[]{"comments", "favs", "likes", "history"}) {
            // Adds 21 rows per table for user 5 on article 1: a first page of 20 and one row on
            // the second.
            for (int i = 0; i < 21; i++) {
                server.table(table).add(JsonParser.parseString("{id: " + (100 + i)
                        + ", user_id: 5, object_type: 1, object_id: 1, created_at: " + (1717400000 + i) + "}"));
            }
        }
        open(0);
        for (int tab = 0; tab < 4; tab++) {
            tab(tab);
            RecyclerView list = list(tab);
            TestServer.idleUntil(() -> Ui.count(list) == 20);
            // The list's parent is the tab's refresh layout.
            SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
            // Keeps the returned server; the retried page must take the list past 20 rows.
            server = TestServer.loadMoreAgainAfterAFailure(refresh);
            TestServer.idleUntil(() -> Ui.count(list) > 20);
        }
    }
}
