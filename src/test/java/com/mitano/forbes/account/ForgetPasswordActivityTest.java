/*
 * Drives ForgetPasswordActivity against the stub server: each test gets a fresh server with seed
 * data and a logged-out app from TestServer.start(), types into the fields, taps the buttons and
 * then checks the toast and the password stored for the seeded user whose phone is TEL. The
 * successful path waits for the countdown label before reading the issued code, so the code
 * request has reached the server first.
 */
package com.mitano.forbes.account;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ForgetPasswordActivity;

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

/** ForgetPasswordActivity: the reset code and the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static final String TEL = "13800138000";

    private StubServer server;
    private ForgetPasswordActivity forget;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    /**
     * Reads the password from the server's users row, so each test checks what the server stored,
     * not what the screen shows.
     */
    private String password() {
        return server.find("users", "tel", TEL).get("password").getAsString();
    }

    @Test
    public void resetCodeSetsTheNewPassword() throws Exception {
        type(forget, R.id.et_phone, TEL);
        tap(forget, R.id.tv_get_code);
        // A label such as "59 s" appears once the countdown runs, so the code request has been
        // answered before server.code reads the issued code.
        TestServer.idleUntil(() -> Ui.text(forget, R.id.tv_get_code).matches("\\d+ s"));
        type(forget, R.id.et_verification_code, server.code("forget", TEL));
        type(forget, R.id.et_password, "newpw1");
        tap(forget, R.id.btn_finish);
        TestServer.idleUntil(forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpw1", password());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        type(forget, R.id.et_phone, TEL);
        type(forget, R.id.et_verification_code, "000000");
        type(forget, R.id.et_password, "newpw1");
        tap(forget, R.id.btn_finish);
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        // The seeded password stays 123456, since a rejected code must change nothing on the
        // server.
        assertEquals("123456", password());
    }

    @Test
    public void shortPasswordOrMalformedPhoneSendsNothing() {
        type(forget, R.id.et_phone, TEL);
        type(forget, R.id.et_verification_code, "123456");
        type(forget, R.id.et_password, "12345");
        tap(forget, R.id.btn_finish);
        assertEquals("密码6-8位字母 ，数字", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 fail the phone check, so the code request is refused locally.
        type(forget, R.id.et_phone, "2380013800");
        tap(forget, R.id.tv_get_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // No dialog and an unchanged password show that neither local rejection reached the
        // server.
        assertFalse(Ui.anyDialog());
        assertEquals("123456", password());
    }
}
