/*
 * Checks the edit screens a logged-in user reaches: change password, change phone number and
 * change nickname. setUp starts a fresh stub server and logs in seeded user 1, whose row gives the
 * expected starting values (phone 13800138000, password 123456, and the seeded nickname). user1
 * reads one field of that row, so each test checks what the server stored. Local rejections are
 * expected to show a toast and send nothing, and server rejections to leave the row unchanged.
 */
package com.mitano.forbes.account;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ChangeNicknameActivity;
import com.mitano.forbes.activity.ChangePasswordActivity;
import com.mitano.forbes.activity.ChangePhoneNumberActivity;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.mitano.forbes.account.Ui.tap;
import static com.mitano.forbes.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The logged-in edit screens: change password, change phone number, change nickname. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private static final String NEW_TEL = "13900000009";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.loginAs(1, "forbes");
    }

    private String user1(String field) {
        return server.find("users", "id", 1).get(field).getAsString();
    }

    /** The change-password screen with the SMS code sent to the user's phone. */
    private ChangePasswordActivity changePasswordWithCode() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        tap(screen, R.id.tv_get_code);
        // The button stops taking taps right after the tap, before any answer arrives, so no
        // second code request can start.
        assertFalse(screen.findViewById(R.id.tv_get_code).isClickable());
        TestServer.idleUntil(() -> Ui.text(screen, R.id.tv_get_code).matches("\\d+ s"));
        return screen;
    }

    @Test
    public void changePasswordSavesTheNewPassword() throws Exception {
        ChangePasswordActivity screen = changePasswordWithCode();
        // The code is read under "forget" for the user's stored phone, so this screen is expected
        // to request the same kind of code as the forgot-password screen.
        type(screen, R.id.et_verification_code, server.code("forget", user1("tel")));
        // The surrounding spaces are expected to be trimmed, because the stored password is
        // abc1234.
        type(screen, R.id.et_password, " abc1234 ");
        tap(screen, R.id.btn_finish);
        TestServer.idleUntil(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc1234", user1("password"));
    }

    @Test
    public void changePasswordChecksTheNewPasswordAndTheCode() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        tap(screen, R.id.btn_finish);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        // Nine characters are outside the 6-to-8 length the message asks for; abc1234 has seven
        // and passes.
        type(screen, R.id.et_password, "123456789");
        tap(screen, R.id.btn_finish);
        assertEquals("密码6-8位字母 ，数字", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "abc1234");
        tap(screen, R.id.btn_finish);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.anyDialog());
        // A one-character code passes the local checks and is sent, so the rejection comes from
        // the server.
        type(screen, R.id.et_verification_code, "x");
        tap(screen, R.id.btn_finish);
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", user1("password"));
    }

    @Test
    public void changePhoneWithTheSmsCode() throws Exception {
        ChangePhoneNumberActivity screen = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        type(screen, R.id.et_phone, NEW_TEL);
        tap(screen, R.id.tv_get_code);
        TestServer.idleUntil(() -> Ui.text(screen, R.id.tv_get_code).matches("\\d+ s"));
        type(screen, R.id.et_verification_code, server.code("tel", NEW_TEL));
        tap(screen, R.id.btn_finish);
        TestServer.idleUntil(screen::isFinishing);
        assertEquals("更换手机号码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_TEL, user1("tel"));
    }

    @Test
    public void changePhoneWithAWrongCodeShowsTheServersMessage() throws Exception {
        ChangePhoneNumberActivity screen = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        type(screen, R.id.et_phone, NEW_TEL);
        tap(screen, R.id.tv_get_code);
        // Waiting until the server holds a code for NEW_TEL means the wrong code is compared with
        // one that was really issued.
        TestServer.idleUntil(() -> server.code("tel", NEW_TEL) != null);
        type(screen, R.id.et_verification_code, "000000");
        tap(screen, R.id.btn_finish);
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("13800138000", user1("tel"));
    }

    @Test
    public void changePhoneChecksTheFieldsAndSendsNothing() {
        ChangePhoneNumberActivity screen = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        tap(screen, R.id.tv_get_code);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Nine digits fail the phone check on the finish button as well, not only on the code
        // button.
        type(screen, R.id.et_phone, "139000000");
        tap(screen, R.id.btn_finish);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, NEW_TEL);
        tap(screen, R.id.btn_finish);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.anyDialog());
        // The test expects no code for NEW_TEL, since none of these taps reached the server.
        assertNull(server.code("tel", NEW_TEL));
    }

    @Test
    public void changeNicknameSavesIt() throws Exception {
        ChangeNicknameActivity screen = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // The field starts with user 1's stored nickname.
        assertEquals("福布斯读者", Ui.text(screen, R.id.et_nickname));
        type(screen, R.id.et_nickname, "新昵称");
        tap(screen, R.id.btn_finish);
        TestServer.idleUntil(screen::isFinishing);
        assertEquals("新昵称", user1("nickname"));
        // The new nickname is expected in three places: the server row, Constant in memory, and
        // the USER_INFO preference.
        assertEquals("新昵称", Constant.userInfo.nickname);
        assertEquals("新昵称", SPUtils.getUserInfo("USER_INFO").nickname);
    }

    @Test
    public void emptyNicknameSendsNothing() {
        ChangeNicknameActivity screen = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // A single space counts as empty, so the screen sends nothing and the stored nickname
        // stays unchanged.
        type(screen, R.id.et_nickname, " ");
        tap(screen, R.id.btn_finish);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.anyDialog());
        assertEquals("福布斯读者", user1("nickname"));
    }
}
