/*
 * Covers the logged-in profile screen and the settings screen: the profile fetched from the stub
 * server, the avatar upload from a picked image, the edit entries, the push switch kept in
 * SPUtils, the cache size and clearing it, and the login check before the profile entry. Tests
 * that need a user call TestServer.loginAs after the fresh start in setUp. Taps that open other
 * screens are checked with started(), which reads the intents Robolectric recorded.
 */
package com.mitano.forbes.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ChangeNicknameActivity;
import com.mitano.forbes.activity.ChangePasswordActivity;
import com.mitano.forbes.activity.ChangePhoneNumberActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.activity.PersonalInfoActivity;
import com.mitano.forbes.activity.SettingActivity;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.utils.SPUtils;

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
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

import static com.mitano.forbes.account.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PersonalInfoActivity (profile, avatar upload, edit entries) and SettingActivity (push switch, cache, entry). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoAndSettingTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * Each call takes the next recorded started intent off Robolectric's list, so calling it after
     * each tap checks that tap's target in order.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void personalInfoShowsTheProfileFetchedOnResume() throws Exception {
        TestServer.loginAs(1, "forbes");
        // The nickname changes on the server before the screen opens, so seeing it proves the
        // screen fetched the profile instead of reusing the login state.
        server.find("users", "id", 1).addProperty("nickname", "改过的昵称");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestServer.idleUntil(() -> Ui.text(info, R.id.tv_nickname).equals("改过的昵称"));
        assertEquals("13800138000", Ui.text(info, R.id.tv_phone_number));
        // The fetched profile is also expected to be written back to the USER_INFO preference.
        assertEquals("改过的昵称", SPUtils.getUserInfo("USER_INFO").nickname);
    }

    @Test
    public void pickedImageBecomesTheAvatar() throws Exception {
        TestServer.loginAs(1, "forbes");
        String before = server.find("users", "id", 1).get("image_url").getAsString();
        // Storage and camera permissions are granted before the screen opens, so the avatar tap is
        // not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        tap(info, R.id.ll_my_head);
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        // A real 4x4 PNG in the cache directory gives the upload a readable file, and the server's
        // new image_url is expected to end with its name.
        File image = new File(info.getCacheDir(), "head.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestServer.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = server.find("users", "id", 1).get("image_url").getAsString();
        assertNotEquals(before, after);
        assertTrue(after.endsWith("head.png"));
        // Constant.userInfo may be updated after the toast appears, so this waits on its own
        // instead of asserting at once.
        TestServer.idleUntil(() -> after.equals(Constant.userInfo.image_url));
    }

    @Test
    public void pickedImageThatIsGoneIsNotUploaded() {
        TestServer.loginAs(1, "forbes");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        tap(info, R.id.ll_my_head);
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        // The file is never written, so the picked URI points at nothing and the screen must
        // reject it before any upload.
        Uri gone = Uri.fromFile(new File(info.getCacheDir(), "gone.png"));
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.anyDialog());
    }

    @Test
    public void personalInfoEntriesOpenTheEditScreens() {
        TestServer.loginAs(1, "forbes");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        tap(info, R.id.ll_change_password);
        assertEquals(ChangePasswordActivity.class.getName(), started(info));
        tap(info, R.id.ll_phone_number);
        assertEquals(ChangePhoneNumberActivity.class.getName(), started(info));
        tap(info, R.id.ll_nickname);
        assertEquals(ChangeNicknameActivity.class.getName(), started(info));
    }

    @Test
    public void pushSwitchIsKept() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh Robolectric app has no stored push preference, so the icon starts closed.
        assertEquals(R.mipmap.icon_push_close, pushIcon(setting));
        tap(setting, R.id.btn_push_notification);
        assertEquals(R.mipmap.icon_push_open, pushIcon(setting));
        assertTrue(SPUtils.getBoolean(Constant.PUSH_NOTIFICATION, false));

        // A second SettingActivity reads the saved value, which shows the switch outlives the
        // instance that set it.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.mipmap.icon_push_open, pushIcon(again));
        tap(again, R.id.btn_push_notification);
        // With true as the default, this passes only if false was actually stored.
        assertFalse(SPUtils.getBoolean(Constant.PUSH_NOTIFICATION, true));
    }

    private static int pushIcon(SettingActivity setting) {
        // Robolectric's drawable shadow gives the resource id the drawable was created from, so
        // the icon can be compared with a mipmap id.
        return shadowOf(((ImageView) setting.findViewById(R.id.iv_push_notification)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.bin");
        cached.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(cached)) {
            // 3072 bytes is 3 × 1024, which the screen is expected to show as 3.00KB; after
            // clearing it reads 0B.
            out.write(new byte[3072]);
        }
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        assertEquals("3.00KB", Ui.text(setting, R.id.tv_cache_size));

        tap(setting, R.id.btn_clear_cache);
        // The negative button closes the dialog without deleting, so the file must still be there.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(cached.exists());
        tap(setting, R.id.btn_clear_cache);
        assertEquals("确定删除所有缓存？离线内容及图片均会被清除。", Ui.tipMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertFalse(cached.exists());
        assertEquals("0B", Ui.text(setting, R.id.tv_cache_size));
    }

    @Test
    public void personalInfoEntryNeedsALogin() {
        // setUp leaves the app logged out, so the first tap opens LoginActivity; after loginAs the
        // same entry opens PersonalInfoActivity.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.btn_personal_info);
        assertEquals(LoginActivity.class.getName(), started(setting));
        TestServer.loginAs(1, "forbes");
        tap(setting, R.id.btn_personal_info);
        assertEquals(PersonalInfoActivity.class.getName(), started(setting));
    }
}
