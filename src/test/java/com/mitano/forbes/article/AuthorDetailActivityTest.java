/*
 * Opens AuthorDetailActivity for an author id against the stub server and checks the author's
 * profile and their paged article list. The list's first row is a header, so row counts are one
 * more than the number of articles. With ten articles a page, 21 articles give 11, 21 and then 22
 * rows. Paging is driven through the SmartRefreshLayout's autoLoadMore, whose return value shows
 * whether a load was started. Other tests cover the description picture viewer reached through the
 * WebView's script bridge, an author with no articles, and an unknown author.
 */
package com.mitano.forbes.article;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.AuthorDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.mitano.forbes.article.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AuthorDetailActivity: an author's profile and their articles, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class AuthorDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private AuthorDetailActivity author(int authorId) {
        // Only starts the screen; each test waits for the state it needs.
        return start(AuthorDetailActivity.class, intent(AuthorDetailActivity.class).putExtra("authorId", authorId));
    }

    @Test
    public void profileAndArticlesPagedToTheEnd() throws Exception {
        AuthorDetailActivity activity = author(2);
        // The loading dialog is taken right after start, so the test can later check that this
        // same dialog has closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The header row, then the author's 21 articles, ten a page.
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 11 && !loading.isShowing());
        assertEquals("李华", text(activity, R.id.tv_nickname));
        assertEquals("福布斯中国资深撰稿人", text(activity, R.id.tv_remark));
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<p>李华长期关注财富与企业家。</p>"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_all_news).getVisibility());

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // autoRefresh returning false shows that pull-to-refresh does not start here, while
        // loading more does.
        assertFalse(refresh.autoRefresh());
        assertTrue(refresh.autoLoadMore());
        // 21 rows is the header plus two pages of ten. The third load adds the last article (22
        // rows), and after that no further load starts.
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 21);
        assertTrue(refresh.autoLoadMore());
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 22);
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aFailedPageOfArticlesIsAskedForAgain() throws Exception {
        AuthorDetailActivity activity = author(2);
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 11);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The test continues with the server handle returned here, and still expects the second
        // page to arrive.
        server = TestServer.loadMoreAgainAfterAFailure(refresh);
        TestServer.idleUntil(() -> rows(activity, R.id.recycler_view) == 21);
    }

    @Test
    public void articleRowOpensThatArticle() throws Exception {
        AuthorDetailActivity activity = author(4);
        // Index 1 is the first article, because row 0 is the header.
        View first = row(activity, R.id.recycler_view, 1);
        String title = text(first, R.id.tv_title);
        tap(first);
        int id = next(activity, ArticleActivity.class).getIntExtra("articleId", 0);
        assertEquals(title, server.find("articles", "id", id).get("title").getAsString());
        // The opened article belongs to the author whose page it came from.
        assertEquals(4, server.find("articles", "id", id).get("user_id").getAsInt());
    }

    @Test
    public void descriptionPictureOpensTheViewerAndBackClosesIt() throws Exception {
        AuthorDetailActivity activity = author(3);
        // The nickname arriving shows the profile has loaded, and the description's bridge is used
        // only after that.
        TestServer.idleUntil(() -> "王芳".equals(text(activity, R.id.tv_nickname)));
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("authorDetailActivity");
        ((AuthorDetailActivity.JavascriptInterface) bridge).startPhotoActivity(server.baseUrl() + "files/placeholder.png");
        ViewGroup content = activity.findViewById(android.R.id.content);
        TestServer.idleUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof ImageWatcher);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ImageWatcher);
    }

    @Test
    public void authorWithoutArticlesHidesTheListTitle() throws Exception {
        AuthorDetailActivity activity = author(5);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.idleUntil(() -> "读者小张".equals(text(activity, R.id.tv_nickname)) && !loading.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_all_news).getVisibility());
        // With no articles only the header row remains.
        assertEquals(1, rows(activity, R.id.recycler_view));
    }

    @Test
    public void unknownAuthorToastsAndStopsLoading() throws Exception {
        AuthorDetailActivity activity = author(99);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.idleUntil(() -> "作者不存在".equals(ShadowToast.getTextOfLatestToast()) && !loading.isShowing());
        // An unknown author leaves the nickname empty.
        assertEquals("", text(activity, R.id.tv_nickname));
    }
}
