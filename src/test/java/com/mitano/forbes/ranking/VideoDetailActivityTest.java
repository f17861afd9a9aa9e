/*
 * Tests VideoDetailActivity against the stub server. open builds a VideoBean from a seeded videos
 * row, starts the screen with it and waits for the expected comment count. Helpers find a TextView
 * by its text anywhere in a view tree, used for the player's controls and the ads. They also send
 * text through the latest CommentDialog, query the server's comments table and name the next
 * started screen. Tests that write data log in through TestServer first, then check both the
 * screen and the server tables. Logged-out actions must only start LoginActivity.
 */
package com.mitano.forbes.ranking;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.CommentActivity;
import com.mitano.forbes.activity.CommentDetailActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.activity.VideoDetailActivity;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.bean.VideoBean;
import com.mitano.forbes.widget.CommentDialog;
import com.mitano.forbes.widget.MyGSYVideoPlayer;
import com.mitano.forbes.widget.ShareDialog;
import com.mitano.forbes.widget.TipsDialog;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video J5-J17: watch a video, its related videos and ads, comments, replies, likes and their menu, collect, share, leave. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    /**
     * Kept so tests can query the comments, comment_likes and favs tables after acting on the
     * screen.
     */
    private StubServer server;
    private VideoDetailActivity activity;
    /**
     * The comment list, set by open and read through Rows.
     */
    private RecyclerView comments;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** Opens a seeded video as VideoDetailActivity.open does, and waits for its comments. */
    private void open(int id, int comments) throws Exception {
        // The bean is built from the seeded row so its id, title, file and image match what the
        // server holds.
        JsonObject video = server.find("videos", "id", id);
        VideoBean bean = new VideoBean();
        bean.id = id;
        bean.title = video.get("title").getAsString();
        bean.file_url = video.get("file_url").getAsString();
        bean.file_img = video.get("file_img").getAsString();
        // Passed as the serializable extra videoBean; without it the screen closes at once, as
        // withoutVideoClosesAtOnce shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videoBean", bean);
        activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        this.comments = activity.findViewById(R.id.rv_comment);
        // Rows.count is 0 while the adapter is null, so an expected 0 is met at once and does not
        // prove the comments have loaded.
        TestServer.idleUntil(() -> Rows.count(this.comments) == comments);
    }

    /**
     * Depth-first search in child order, returning the first TextView whose text equals the given
     * text, or null if none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition checks for a ViewGroup on every pass, so leaf views skip the loop and
        // fall through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the latest comment box and sends it. */
    private Dialog send(String content) {
        // Asserting a showing CommentDialog first makes a send into the wrong dialog fail here
        // instead of later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(content);
        dialog.findViewById(R.id.btn_send).performClick();
        return dialog;
    }

    private List<JsonElement> comments(String content) {
        // Returns every stored comment with exactly this content; the result is empty if none
        // match.
        return server.select("comments", c -> content.equals(c.get("content").getAsString()));
    }

    private String startedScreen() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call reports the next start, and
        // null means nothing was started.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void watchesVideoWithRelatedVideosAdsAndComments() throws Exception {
        open(1, 1);
        MyGSYVideoPlayer player = activity.findViewById(R.id.detailPlayer);
        assertNotNull("title shown in the player", findText(player, "富豪访谈一"));
        // The play control is found by its text; the wait passes only once the player has reached
        // the playing state.
        findText(player, "播放").performClick();
        TestServer.idleUntil(() -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);

        RecyclerView related = activity.findViewById(R.id.rv_video);
        // Three related videos load, which also makes their section visible; the first one is
        // video 4.
        TestServer.idleUntil(() -> Rows.count(related) == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_interest_video).getVisibility());
        assertEquals("富豪访谈四", Rows.text(related, 0, R.id.tv_title));
        // Waits for the second ad slot to fill before both ad texts are checked.
        TestServer.idleUntil(() -> ((LinearLayout) activity.findViewById(R.id.ll_ad1)).getChildCount() == 1);
        assertNotNull(findText(activity.findViewById(R.id.ll_ad), "视频详情广告1"));
        assertNotNull(findText(activity.findViewById(R.id.ll_ad1), "视频详情广告2"));
        assertEquals("查看全部1条评论", text(R.id.tv_more_comment));
        assertEquals("拍得不错。", Rows.text(comments, 0, R.id.tv_comment_content));

        // A related video opens another VideoDetailActivity carrying that video's bean, here id 4.
        Rows.row(related, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, ((VideoBean) started.getSerializableExtra("videoBean")).id);
    }

    @Test
    public void opensAdAllCommentsAndCommentDetail() throws Exception {
        open(1, 1);
        // The first ad slot must be filled before its child can be clicked.
        TestServer.idleUntil(() -> ((LinearLayout) activity.findViewById(R.id.ll_ad)).getChildCount() == 1);
        ((LinearLayout) activity.findViewById(R.id.ll_ad)).getChildAt(0).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/ad/34", browser.getDataString());

        activity.findViewById(R.id.btn_more_comment).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), all.getComponent().getClassName());
        // object_type 3 with object_id 1 identifies this video's comments; the new comment stored
        // later carries the same object_type.
        assertEquals(3, all.getIntExtra("object_type", 0));
        assertEquals(1, all.getIntExtra("object_id", 0));

        Rows.row(comments, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The seeded comment is id 6, the same comment liked in writesRepliesToAndLikesComment.
        assertEquals(6, ((CommentBean) detail.getSerializableExtra("commentBean")).id);
    }

    @Test
    public void videoWithoutCommentsHidesThemAndSaysSo() throws Exception {
        open(2, 0);
        // Because open(2, 0) returns before loading finishes, the test waits until the empty
        // result hides the comment section.
        TestServer.idleUntil(() -> activity.findViewById(R.id.ll_comment).getVisibility() == View.GONE);
        activity.findViewById(R.id.btn_more_comment).performClick();
        // With no comments, the more button shows a toast and starts nothing.
        assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void commentMenuSharesTheVideoAndCopiesContent() throws Exception {
        open(1, 1);
        // btn_more opens the comment's menu dialog; its share button replaces it as the latest
        // dialog with a ShareDialog.
        Rows.row(comments, 0).findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.btn_share_wechat).performClick();
        TestServer.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        Rows.row(comments, 0).findViewById(R.id.btn_more).performClick();
        // Copy shows a TipsDialog and puts the comment's content on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("拍得不错。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backLeavesFullscreenFirstThenTheScreen() throws Exception {
        open(1, 1);
        MyGSYVideoPlayer player = activity.findViewById(R.id.detailPlayer);
        // In fullscreen, the first back press only leaves fullscreen; the second one finishes the
        // screen.
        player.getFullscreenButton().performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutVideoClosesAtOnce() {
        // Built without the videoBean extra, so the screen finishes during setup.
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void writesRepliesToAndLikesComment() throws Exception {
        // Writing comments, likes and favorites needs a logged-in user; user 1 is the one the
        // stored rows are checked against.
        TestServer.loginAs(1, "forbes");
        open(1, 1);
        activity.findViewById(R.id.btn_write_comment).performClick();
        // The box is the CommentDialog opened by btn_write_comment.
        Dialog box = send("好片子");
        // The new comment joins the seeded one; sending also closes the box and shows the success
        // toast.
        TestServer.idleUntil(() -> Rows.count(comments) == 2);
        assertFalse(box.isShowing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JsonObject comment = comments("好片子").get(0).getAsJsonObject();
        // pid 0 marks a top-level comment, and user_id is the logged-in user.
        assertEquals(0, comment.get("pid").getAsInt());
        assertEquals(3, comment.get("object_type").getAsInt());
        assertEquals(1, comment.get("user_id").getAsInt());
        assertEquals("查看全部2条评论", text(R.id.tv_more_comment));

        // Newest first: the new comment heads the list.
        Rows.row(comments, 0).findViewById(R.id.btn_more).performClick();
        // Reply from the menu of row 0, which is the new comment, so the stored reply's pid must
        // equal the new comment's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reply).performClick();
        send("同意");
        // The reply shows inside that comment's own reply list.
        TestServer.idleUntil(() -> ((ViewGroup) Rows.row(comments, 0).findViewById(R.id.ll_reply_list)).getChildCount() == 1);
        assertEquals(comment.get("id").getAsInt(), comments("同意").get(0).getAsJsonObject().get("pid").getAsInt());
        // A reply line shows the replier's display name, a colon and the content.
        assertNotNull(findText(Rows.row(comments, 0), "福布斯读者: 同意"));

        // Row 1 is now the seeded comment 6. Its like count shows 1 at once, before the wait for
        // the stored comment_likes row.
        Rows.row(comments, 1).findViewById(R.id.iv_like).performClick();
        assertEquals("1", Rows.text(comments, 1, R.id.tv_like_count));
        TestServer.idleUntil(() -> server.select("comment_likes", l -> l.get("comment_id").getAsInt() == 6
                && l.get("user_id").getAsInt() == 1).size() == 1);
    }

    @Test
    public void collectsAndUncollectsVideo() throws Exception {
        TestServer.loginAs(1, "forbes");
        open(2, 0);
        ImageView btn_collect = activity.findViewById(R.id.btn_collect);
        btn_collect.performClick();
        // The icon switches to icon_collected, and a favs row for user 1 and video 2 is stored.
        TestServer.idleUntil(() -> shadowOf(btn_collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collected);
        assertEquals(1, server.select("favs", f -> f.get("user_id").getAsInt() == 1
                && f.get("object_type").getAsInt() == 3 && f.get("object_id").getAsInt() == 2).size());

        // A second click uncollects, restoring icon_collection.
        btn_collect.performClick();
        TestServer.idleUntil(() -> shadowOf(btn_collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collection);
        // No favorite for video 2 remains for any user.
        assertEquals(0, server.select("favs", f -> f.get("object_type").getAsInt() == 3 && f.get("object_id").getAsInt() == 2).size());
    }

    @Test
    public void sharesVideo() throws Exception {
        open(1, 1);
        // btn_forward opens a ShareDialog; sharing to WeChat ends in the success toast.
        activity.findViewById(R.id.btn_forward).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_share_wechat).performClick();
        TestServer.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The player's more control opens a new ShareDialog, distinct from the first one.
        findText(activity.findViewById(R.id.detailPlayer), "更多").performClick();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void loggedOutUserWhoCommentsLikesOrCollectsIsSentToLogin() throws Exception {
        // Not logged in here, so every write action below must start LoginActivity instead.
        open(1, 1);
        activity.findViewById(R.id.btn_write_comment).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen());
        Rows.row(comments, 0).findViewById(R.id.iv_like).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen());
        // The refused like leaves the count at 0.
        assertEquals("0", Rows.text(comments, 0, R.id.tv_like_count));
        activity.findViewById(R.id.btn_collect).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen());
        // Neither the comment box nor any other dialog was opened.
        assertTrue("no dialog opened", ShadowDialog.getLatestDialog() == null);
    }
}
