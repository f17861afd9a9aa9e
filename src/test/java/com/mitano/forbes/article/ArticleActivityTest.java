/*
 * Opens ArticleActivity against the stub server through the Screens helpers and checks both the
 * screen and the server's tables. The article helpers treat the author bar (ll_user) becoming
 * visible as the sign that the article has loaded, so each test starts from a loaded page. Tests
 * that act as a user call TestServer.loginAs before opening the article, and tests without it run
 * logged out. The marks helper counts one user's rows for article 1 in a mark table, which lets
 * like, favourite and share tests compare counts before and after.
 */
package com.mitano.forbes.article;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.AuthorDetailActivity;
import com.mitano.forbes.activity.CommentActivity;
import com.mitano.forbes.activity.CommentDetailActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.bean.CommentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

import static com.mitano.forbes.article.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.num;

/** ArticleActivity: reading an article, its ads, related articles, comments, likes, favourites, follows and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private ArticleActivity article(int articleId) throws InterruptedException {
        // Opens the article with only an id, so no ad position is passed.
        return article(intent(ArticleActivity.class).putExtra("articleId", articleId));
    }

    private ArticleActivity article(Intent intent) throws InterruptedException {
        ArticleActivity activity = start(ArticleActivity.class, intent);
        // The author bar shows only after a successful load. Tests that expect a failed load call
        // start directly, because this wait would never end for them.
        TestServer.idleUntil(() -> activity.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The user's marks in a table (likes, favs, shares) on article 1. */
    private int marks(String table, int userId) {
        // Object type 1 is the type the screen uses for an article, as the comment-list intent in
        // the comments test also carries.
        return server.select(table, m -> num(m, "user_id") == userId && num(m, "object_type") == 1 && num(m, "object_id") == 1).size();
    }

    @Test
    public void readsTitleAuthorTimeAndBody() throws Exception {
        ArticleActivity activity = article(1);
        assertEquals("富豪观察第1期", text(activity, R.id.tv_article_title));
        assertEquals("李华", text(activity, R.id.tv_nickname));
        assertEquals("李华", text(activity, R.id.tv_title_nickname));
        // The expected time is formatted the same way in the default time zone instead of being
        // written as a literal, so the check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1717203600000L)), text(activity, R.id.tv_time));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // The page HTML is the assertion message, so a mismatch prints what was loaded.
        assertTrue(page.data, page.data.contains("<body><p>富豪观察第1期。这是正文的第一段。</p><img src="));
        assertEquals(R.mipmap.icon_like, icon(activity, R.id.btn_like));
        assertEquals(R.mipmap.icon_collection, icon(activity, R.id.btn_collect));
        // Without articlePositionId no ad is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad).getVisibility());

        // Scrolling 400 down moves the author into the title bar and hides the in-page author bar.
        // Scrolling back to 0 reverses this.
        activity.findViewById(R.id.scrollView).scrollTo(0, 400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title_user).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user).getVisibility());
        activity.findViewById(R.id.scrollView).scrollTo(0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_user).getVisibility());
    }

    @Test
    public void unknownArticleToastsTheServerMessage() throws Exception {
        TestServer.loginAs(1, "forbes");
        // The article cannot be loaded, so this waits for the toast instead of for the author bar.
        ArticleActivity activity = start(ArticleActivity.class, intent(ArticleActivity.class).putExtra("articleId", 999));
        TestServer.idleUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user).getVisibility());
        tap(activity, R.id.btn_more);
        tap(activity, R.id.ll_user);
        tap(activity, R.id.btn_follow);
        tap(activity, R.id.btn_like);
        tap(activity, R.id.btn_collect);
        // Even when logged in, none of the taps on the unloaded page may start another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bodyPictureOpensTheViewerAndBackClosesIt() throws Exception {
        ArticleActivity activity = article(1);
        // Fetches the object the WebView exposes to page scripts under this name and calls it the
        // way the page's image click would.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("articleActivity");
        ((ArticleActivity.JavascriptInterface) bridge).startPhotoActivity(server.baseUrl() + "files/placeholder.png");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The viewer is added as the last child of the content view, so its presence there means
        // it is open.
        TestServer.idleUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof ImageWatcher);
        // Back returning true means the key was used up closing the viewer rather than leaving the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ImageWatcher);
    }

    @Test
    public void adOfThePositionShowsAndOpensItsLink() throws Exception {
        // Position 43 selects which ad is shown. The ad view is added as the only child of ll_ad.
        ArticleActivity activity = article(intent(ArticleActivity.class).putExtra("articleId", 1).putExtra("articlePositionId", 43));
        LinearLayout ad = activity.findViewById(R.id.ll_ad);
        TestServer.idleUntil(() -> ad.getChildCount() == 1);
        assertEquals("要闻文章广告", text(ad, R.id.tv_title));
        // The second ad slot stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad1).getVisibility());
        tap(ad.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The ad opens its link as a plain ACTION_VIEW intent.
        assertEquals("https://www.example.com/ad/4", intent.getDataString());
    }

    @Test
    public void relatedArticleOpensThatArticle() throws Exception {
        ArticleActivity activity = article(1);
        View first = row(activity, R.id.rv_news, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_news).getVisibility());
        String title = text(first, R.id.tv_title);
        tap(first);
        Intent related = next(activity, ArticleActivity.class);
        int id = related.getIntExtra("articleId", 0);
        // The related article must be a different one, opened without an ad position, and its
        // title must match the server row with that id.
        assertNotEquals(1, id);
        assertFalse(related.hasExtra("articlePositionId"));
        assertEquals(title, server.find("articles", "id", id).get("title").getAsString());
    }

    @Test
    public void commentPreviewOpensOneCommentAndAllComments() throws Exception {
        ArticleActivity activity = article(1);
        View first = row(activity, R.id.rv_comment, 0);
        // The label and the badge both show the article's comment count of 2.
        assertEquals("查看全部2条评论", text(activity, R.id.tv_more_comment));
        assertEquals("2", text(activity, R.id.tv_more_comment_num));
        tap(first);
        // The detail screen receives the whole comment bean, not just an id.
        CommentBean comment = (CommentBean) next(activity, CommentDetailActivity.class).getSerializableExtra("commentBean");
        assertEquals("期待下一期。", comment.content);
        tap(activity, R.id.btn_more_comment);
        Intent all = next(activity, CommentActivity.class);
        assertEquals(1, all.getIntExtra("object_type", 0));
        assertEquals(1, all.getIntExtra("object_id", 0));
    }

    @Test
    public void noCommentsSaysSoInsteadOfOpeningTheList() throws Exception {
        // Article 3 starts with no comments, so the comment block stays hidden and the
        // more-comments row only shows a toast.
        ArticleActivity activity = article(3);
        tap(activity, R.id.ll_more_comment);
        assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void postedCommentIsConfirmedAndListed() throws Exception {
        TestServer.loginAs(1, "forbes");
        ArticleActivity activity = article(3);
        tap(activity, R.id.btn_write_comment);
        Dialog dialog = send("好文章");
        TestServer.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful comment closes the input dialog and adds the new comment to the preview.
        assertFalse(dialog.isShowing());
        assertEquals("好文章", text(row(activity, R.id.rv_comment, 0), R.id.tv_comment_content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment).getVisibility());
        // pid holds the parent comment. 0 marks a top-level comment, and the reply test below
        // expects 1.
        assertEquals(0, num(server.find("comments", "content", "好文章"), "pid"));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        TestServer.loginAs(1, "forbes");
        ArticleActivity activity = article(3);
        tap(activity, R.id.btn_write_comment);
        int before = server.table("comments").size();
        // A comment made only of spaces counts as empty: the dialog stays open and no row is
        // added.
        Dialog dialog = send("   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, server.table("comments").size());
    }

    @Test
    public void replyFromThePreviewIsStoredUnderTheComment() throws Exception {
        TestServer.loginAs(1, "forbes");
        ArticleActivity activity = article(1);
        // The second preview row's menu button opens a menu, and menu picks its reply entry.
        tap(row(activity, R.id.rv_comment, 1).findViewById(R.id.btn_more));
        menu(R.id.btn_reply);
        send("回复一下");
        TestServer.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, num(server.find("comments", "content", "回复一下"), "pid"));
    }

    @Test
    public void likeAndCollectAreKeptByTheServer() throws Exception {
        TestServer.loginAs(5, "reader2");
        ArticleActivity activity = article(1);
        tap(activity, R.id.btn_like);
        TestServer.idleUntil(() -> icon(activity, R.id.btn_like) == R.mipmap.icon_liked);
        tap(activity, R.id.btn_collect);
        TestServer.idleUntil(() -> icon(activity, R.id.btn_collect) == R.mipmap.icon_collected);
        // Exactly one row each after one tap, so user 5 starts with no marks on article 1.
        assertEquals(1, marks("likes", 5));
        assertEquals(1, marks("favs", 5));

        // A fresh activity reads the marks back from the server, which shows they were stored and
        // not only toggled on screen.
        ArticleActivity again = article(1);
        assertEquals(R.mipmap.icon_liked, icon(again, R.id.btn_like));
        assertEquals(R.mipmap.icon_collected, icon(again, R.id.btn_collect));
        // A second tap on each button removes the mark, and the counts drop back to 0.
        tap(again, R.id.btn_like);
        TestServer.idleUntil(() -> icon(again, R.id.btn_like) == R.mipmap.icon_like);
        tap(again, R.id.btn_collect);
        TestServer.idleUntil(() -> icon(again, R.id.btn_collect) == R.mipmap.icon_collection);
        assertEquals(0, marks("likes", 5));
        assertEquals(0, marks("favs", 5));
    }

    @Test
    public void followTheAuthorAndOpenTheAuthorPage() throws Exception {
        TestServer.loginAs(1, "forbes");
        ArticleActivity activity = article(23);
        tap(activity, R.id.btn_follow);
        TestServer.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Article 23's author is user 4, which is both the followed id here and the authorId
        // passed below.
        assertEquals(1, server.select("follows", f -> num(f, "user_id") == 1 && num(f, "follow_user_id") == 4).size());
        tap(activity, R.id.ll_user);
        assertEquals(4, next(activity, AuthorDetailActivity.class).getIntExtra("authorId", 0));
    }

    @Test
    public void shareDialogSharesTheArticleAndRecordsIt() throws Exception {
        TestServer.loginAs(1, "forbes");
        ArticleActivity activity = article(1);
        tap(activity, R.id.btn_forward);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_share_wechat));
        // The toast is checked at once, but the share record is written later, so the count needs
        // a wait.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        TestServer.idleUntil(() -> marks("shares", 1) == 1);
    }

    @Test
    public void sharingACommentSharesTheArticle() throws Exception {
        ArticleActivity activity = article(1);
        tap(row(activity, R.id.rv_comment, 0).findViewById(R.id.btn_more));
        // The share entry in a comment's menu opens the same share dialog as the article's forward
        // button.
        menu(R.id.btn_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        tap(share.findViewById(R.id.btn_share_qq));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutLikeCollectFollowAndCommentGoToLogin() throws Exception {
        ArticleActivity activity = article(1);
        int likes = server.table("likes").size(), favs = server.table("favs").size(), follows = server.table("follows").size();
        // Logged out, each of the five controls must open LoginActivity; next fails if it does
        // not.
        for (int id : new int[]{R.id.btn_like, R.id.btn_collect, R.id.btn_follow, R.id.btn_title_follow, R.id.btn_write_comment}) {
            tap(activity, id);
            next(activity, LoginActivity.class);
        }
        // An always-true wait lets queued work run before the table sizes are compared.
        TestServer.idleUntil(() -> true);
        assertEquals(likes, server.table("likes").size());
        assertEquals(favs, server.table("favs").size());
        assertEquals(follows, server.table("follows").size());
        assertEquals(R.mipmap.icon_like, icon(activity, R.id.btn_like));
    }
}
