/*
 * Drives the article editor end to end with Robolectric against a stub server that is started
 * fresh for each test, logged in as user 1. Helpers stand in for user steps. start builds the
 * editor and waits for the category grid to load. chooseCategoryAndField picks a category and then
 * one of its fields. insertPickedImage answers the gallery pick with a file written from a base64
 * literal. The main test goes from the manager to the editor, saves a draft to SPUtils, reopens it
 * from the drafts tab, publishes it, then checks the server row and the manager tabs. The other
 * tests check refusals, the confirmation for an image that cannot be uploaded, and image removal.
 */
package com.mitano.forbes.content;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ContributeActivity;
import com.mitano.forbes.activity.ContributeManageActivity;
import com.mitano.forbes.activity.PublishSuccessActivity;
import com.mitano.forbes.bean.ArticleDraftBean;
import com.mitano.forbes.utils.SPUtils;
import com.sendtion.xrichtext.RichTextEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-27 of my content: write an article, save and reopen a draft, publish (ContributeActivity, PublishSuccessActivity). */
@RunWith(RobolectricTestRunner.class)
public class ContributeActivityTest {

    /**
     * Base64 text of the picture that insertPickedImage writes to disk as the gallery pick; it is
     * only decoded with java.util.Base64 into file bytes.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Stub server handle from TestServer.start, used to look up rows that a publish adds to its
     * articles table.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The login is redone before each test, so published rows must carry user_id 1.
        server = TestServer.start();
        TestServer.loginAs(1, "forbes");
    }

    private ContributeActivity start(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume.
        ContributeActivity activity = Robolectric.buildActivity(ContributeActivity.class, intent).setup().get();
        // Waiting until gv_cat has an adapter makes sure the categories have arrived before a test
        // taps btn_choose_cat; otherwise performItemClick below would have no adapter to read.
        TestServer.idleUntil(() -> ((AbsListView) activity.findViewById(R.id.gv_cat)).getAdapter() != null);
        return activity;
    }

    /** Picks category 活动 and its field 活动回顾 as a user does. */
    private void chooseCategoryAndField(ContributeActivity activity) throws Exception {
        Ui.tap(activity.findViewById(R.id.btn_choose_cat));
        AbsListView cats = activity.findViewById(R.id.gv_cat);
        assertEquals(View.VISIBLE, cats.getVisibility());
        // The row view is built straight from the adapter and clicked with position and id 2,
        // which selects the third category.
        cats.performItemClick(cats.getAdapter().getView(2, null, cats), 2, 2);
        AbsListView fields = activity.findViewById(R.id.lv_field);
        // Choosing a category loads its fields. Waiting for exactly two rows makes getView(1)
        // below valid.
        TestServer.idleUntil(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 2);
        Ui.tap(activity.findViewById(R.id.btn_choose_field));
        assertEquals(View.VISIBLE, fields.getVisibility());
        View row = fields.getAdapter().getView(1, null, fields);
        assertEquals("活动回顾", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        fields.performItemClick(row, 1, 1);
    }

    /**
     * Taps the tab, then reads recycler_view from the fragment that the pager adapter's getItem
     * returns for that index; that fragment's view must already exist.
     */
    private RecyclerView page(ContributeManageActivity manage, int tab) {
        Ui.tap(((JTabLayout) manage.findViewById(R.id.tab_layout)).getTabAt(tab).getView());
        ViewPager pager = manage.findViewById(R.id.viewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    private static String toastAfterTap(View view) {
        // The toast count is compared before and after, so a tap must show exactly one new toast;
        // none, or two, fails here.
        int shown = ShadowToast.shownToastCount();
        Ui.tap(view);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a photo in the gallery for the editor; answers the file that the editor shows. */
    private File insertPickedImage(ContributeActivity write) throws Exception {
        // The storage permission is granted first so the add-image tap starts a gallery pick
        // instead of stopping.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ui.tap(write.findViewById(R.id.btn_add_image));
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked photo lives in the cache dir. The test later checks that this file survives
        // after the editor's copy is removed.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result is handled asynchronously; the success toast marks the moment the image
        // is in the editor.
        TestServer.idleUntil(() -> "图片插入成功".equals(ShadowToast.getTextOfLatestToast()));
        RichTextEditor editor = write.findViewById(R.id.et_content);
        // The inserted image is the last entry of buildEditData. Its imagePath is the editor's own
        // file, not picked.png; the main test shows that it lies under getFilesDir.
        return new File(editor.buildEditData().get(editor.buildEditData().size() - 1).imagePath);
    }

    @Test
    public void removingAnImageFromTheEditorKeepsThePickedPhoto() throws Exception {
        ContributeActivity write = start(Ui.opened(host -> ContributeActivity.open(host, 0, null)));
        File shown = insertPickedImage(write);
        RichTextEditor editor = write.findViewById(R.id.et_content);
        // The image block is found by its tag, which is the shown path. Tapping its second child
        // removes it, which must delete the editor's copy but leave the picked source.
        Ui.tap(((ViewGroup) editor.findViewWithTag(shown.getPath())).getChildAt(1));
        assertFalse(shown.exists());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png").exists());
    }

    @Test
    public void writeSaveAsDraftReopenAndPublishToPending() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ContributeManageActivity> manageScreen = Robolectric.buildActivity(ContributeManageActivity.class).setup();
        ContributeManageActivity manage = manageScreen.get();
        Ui.tap(manage.findViewById(R.id.tv_edit));
        // The manager is paused while the editor is in front and is resumed only after the save,
        // matching the real lifecycle; the draft list is checked after that resume.
        manageScreen.pause();
        ContributeActivity write = start(shadowOf(manage).getNextStartedActivity());

        ((EditText) write.findViewById(R.id.et_title)).setText("我的投稿");
        RichTextEditor editor = write.findViewById(R.id.et_content);
        // The first child group of the editor holds its first text field. Focusing it and moving
        // the caret to the end makes the image land after "第一段", and the stored draft content
        // depends on that order.
        EditText text = (EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(0);
        text.requestFocus();
        text.setText("第一段");
        text.setSelection(text.length());
        chooseCategoryAndField(write);

        File image = insertPickedImage(write);

        // A successful save shows this toast and finishes the editor. The draft holds the text
        // followed by an img tag for the editor's copy, e.g. 第一段<img src="…/files/…"/>.
        assertEquals("保存草稿成功", toastAfterTap(write.findViewById(R.id.tv_save_draft)));
        assertTrue(write.isFinishing());
        List<ArticleDraftBean> drafts = SPUtils.getArticleDraftList("KEY_ArticleDraftList");
        assertEquals(1, drafts.size());
        assertEquals("第一段<img src=\"" + image.getPath() + "\"/>", drafts.get(0).content);
        assertTrue(image.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));

        // Back on the manager the draft is listed; a tap reopens it in the editor.
        manageScreen.resume();
        RecyclerView draftList = page(manage, 2);
        TestServer.idleUntil(() -> Ui.count(draftList) == 1);
        Ui.tap(Ui.withText(draftList, "我的投稿"));
        manageScreen.pause();
        // The reopened editor rebuilds its body from the draft HTML asynchronously, so the test
        // waits for two entries: the text first, then the image with the same path.
        ContributeActivity reopened = start(shadowOf(manage).getNextStartedActivity());
        assertEquals("我的投稿", ((EditText) reopened.findViewById(R.id.et_title)).getText().toString());
        RichTextEditor body = reopened.findViewById(R.id.et_content);
        TestServer.idleUntil(() -> body.buildEditData().size() == 2);
        assertEquals("第一段", body.buildEditData().get(0).inputStr);
        assertEquals(image.getPath(), body.buildEditData().get(1).imagePath);

        // Category and field are picked again on the reopened editor before publishing.
        chooseCategoryAndField(reopened);
        Ui.tap(reopened.findViewById(R.id.btn_publish));
        // Publishing is asynchronous. The editor finishing marks its end, and the next started
        // activity must be the success screen; the published draft is removed from storage.
        TestServer.idleUntil(() -> reopened.isFinishing());
        Intent success = shadowOf(reopened).getNextStartedActivity();
        assertEquals(PublishSuccessActivity.class.getName(), Ui.screen(success));
        assertTrue(SPUtils.getArticleDraftList("KEY_ArticleDraftList").isEmpty());

        JsonObject article = server.find("articles", "title", "我的投稿");
        // The stored row must carry the logged-in user and the status, channel and field values
        // that the stub server recorded for this publish.
        assertEquals(1, article.get("user_id").getAsInt());
        assertEquals(3, article.get("status").getAsInt());
        assertEquals(5, article.get("channel_id").getAsInt());
        assertEquals(2, article.get("field_id").getAsInt());
        String html = article.getAsJsonArray("parts").get(0).getAsString();
        // The first part wraps the text in <p> and rewrites the image to an upload URL on the
        // local stub server (any port, any file name), so the device path is not what the server
        // stores.
        assertTrue(html, html.matches("<p>第一段</p><img src=\"http://127\\.0\\.0\\.1:\\d+/files/[^\"]+\"/>"));
        assertFalse(article.get("file_url").getAsString().isEmpty());

        // The success screen is built from the captured intent, and its finish button only closes
        // it.
        PublishSuccessActivity done = Robolectric.buildActivity(PublishSuccessActivity.class, success).setup().get();
        Ui.tap(done.findViewById(R.id.btn_finish));
        assertTrue(done.isFinishing());

        manageScreen.resume();
        // After resume, the pending tab (index 1) lists two items including the new article, and
        // the drafts tab (index 2) is empty.
        RecyclerView pending = page(manage, 1);
        TestServer.idleUntil(() -> Ui.count(pending) == 2);
        Ui.withText(pending, "我的投稿");
        RecyclerView drafts2 = page(manage, 2);
        TestServer.idleUntil(() -> Ui.count(drafts2) == 0);
    }

    @Test
    public void missingTitleOrBodyIsRefusedAndNothingSent() throws Exception {
        ContributeActivity write = start(Ui.opened(host -> ContributeActivity.open(host, 0, null)));
        // Row count taken before any tap, so any request sent by a refused save or publish would
        // show as a change.
        int articles = server.table("articles").size();

        // Title is checked before body: with both empty, save and publish each refuse with the
        // title message. Only once a title is set do they refuse with the body message.
        assertEquals("请添加标题", toastAfterTap(write.findViewById(R.id.tv_save_draft)));
        assertEquals("请添加标题", toastAfterTap(write.findViewById(R.id.btn_publish)));
        ((EditText) write.findViewById(R.id.et_title)).setText("只有标题");
        assertEquals("请输入正文", toastAfterTap(write.findViewById(R.id.tv_save_draft)));
        assertEquals("请输入正文", toastAfterTap(write.findViewById(R.id.btn_publish)));

        // A refusal leaves the editor open, stores no draft and shows no progress dialog.
        assertFalse(write.isFinishing());
        assertTrue(SPUtils.getArticleDraftList("KEY_ArticleDraftList").isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        TestServer.idleUntil(() -> true);
        assertEquals(articles, server.table("articles").size());
    }

    @Test
    public void anImageThatCannotBeUploadedAsksBeforePublishing() throws Exception {
        // Draft whose image path does not exist on disk; create_at is set and the draft is opened
        // with type 1.
        ArticleDraftBean draft = new ArticleDraftBean();
        draft.title = "草稿";
        draft.content = "正文<img src=\"/gone/missing.png\"/>";
        draft.create_at = 1;
        ContributeActivity write = start(Ui.opened(host -> ContributeActivity.open(host, 1, draft)));
        RichTextEditor body = write.findViewById(R.id.et_content);
        // The body is filled from the draft asynchronously: the text, then the missing image.
        TestServer.idleUntil(() -> body.buildEditData().size() == 2);
        int articles = server.table("articles").size();

        // Because the image cannot be uploaded, publish asks first. Tapping the negative button
        // closes the dialog, sends nothing and keeps the editor open.
        Ui.tap(write.findViewById(R.id.btn_publish));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("部分图片未上传成功，确定发布？", ((TextView) ask.findViewById(R.id.tv_msg)).getText().toString());
        Ui.tap(ask.findViewById(R.id.btn_neg));
        assertFalse(ask.isShowing());
        TestServer.idleUntil(() -> true);
        assertEquals(articles, server.table("articles").size());
        assertFalse(write.isFinishing());
    }
}
