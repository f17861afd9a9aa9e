/*
 * Drives RegisterActivity under Robolectric against the stub server and checks the whole sign-up
 * path. The happy path asks for an SMS code, waits for the countdown, submits the form with the
 * code the server stored, and then reads the new user row, the login state in Constant and the
 * values saved through SPUtils. The validation test fills the form one field at a time and taps
 * register after each change, so the expected toasts also pin down the order of the checks. Other
 * tests cover a wrong code, a phone that is already registered, and the link back to login.
 */
package com.mitano.forbes.account;

import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.activity.RegisterActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** RegisterActivity: the sign-up code, sign-up with its form checks, and the way back to login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Eleven digits. The validation table drops the last digit to get the wrong-format toast, and
     * the server's stored code is looked up by this number.
     */
    private static final String TEL = "13900000001";

    private StubServer server;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so the stub is in place before any request the
        // screen can make.
        server = TestServer.start();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Fills every field with values that pass the local checks: "abc123" is six characters and is
     * typed into both password fields. Only the code varies, so callers can pass the code the
     * server issued or a wrong one.
     */
    private void fill(String code) {
        type(register, R.id.et_phone, TEL);
        type(register, R.id.et_account, "newreader");
        type(register, R.id.et_email, "new@example.com");
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_password_sure, "abc123");
        type(register, R.id.et_verification_code, code);
    }

    @Test
    public void signUpWithTheSmsCodeCreatesTheAccountAndLogsIn() throws Exception {
        type(register, R.id.et_phone, TEL);
        tap(register, R.id.tv_get_code);
        // The button text matches digits followed by " s" (for example "59 s") only once the
        // countdown has started. The code is read from the server only after that point.
        TestServer.idleUntil(() -> Ui.text(register, R.id.tv_get_code).matches("\\d+ s"));
        fill(server.code("signup", TEL));
        tap(register, R.id.btn_register);
        // The activity finishing is the sign of success, so every check below runs after the
        // sign-up request has completed.
        TestServer.idleUntil(register::isFinishing);

        JsonObject user = server.find("users", "account", "newreader");
        assertEquals(TEL, user.get("tel").getAsString());
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals("newreader", user.get("nickname").getAsString());
        // The logged-in id must be the id the server gave the new row, not just any non-zero
        // value.
        assertEquals(user.get("id").getAsInt(), Constant.userId);
        assertTrue(Constant.isLogin());
        assertEquals("newreader", SPUtils.getString("ACCOUNT", ""));
        assertEquals(Constant.userId, SPUtils.getInt("USER_ID", 0));
    }

    @Test
    public void eachFormCheckInOrderStopsTheSignUp() {
        // Each step is a "field=value" to type, or empty for none, followed by the toast it
        // expects. Typed values stay in the form, so each tap fails at the next unmet check. For
        // example, once et_phone holds TEL, the toast asks for the account name. The passwords
        // "abc12" (5 characters) and "abc123456" (9 characters) test both ends of the 6-8 rule.
        String[][] steps = {
                {"", "请输入手机号码"}, {"et_phone=1390000000", "请输入正确的手机号码"}, {"et_phone=" + TEL, "请输入账户名称"},
                {"et_account=newreader", "请输入邮箱"}, {"et_email=new@", "请输入正确的邮箱"},
                {"et_email=new@example.com", "请输入密码"}, {"et_password=abc12", "密码6-8位字母 ，数字"},
                {"et_password=abc123456", "密码6-8位字母 ，数字"}, {"et_password=abc123", "请输入确认密码"},
                {"et_password_sure=abc124", "密码不一致"}, {"et_password_sure=abc123", "请输入验证码"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // None of the values contains "=", so the split gives exactly a name and a value;
                // "et_email=new@" gives ["et_email", "new@"].
                String[] field = step[0].split("=");
                // The view id is resolved from its resource name, so the table can name fields as
                // plain strings.
                type(register, register.getResources().getIdentifier(field[0], "id", register.getPackageName()), field[1]);
            }
            tap(register, R.id.btn_register);
            // The step text is the assertion message, so a failure shows which step went wrong.
            assertEquals(step[0], step[1], ShadowToast.getTextOfLatestToast());
        }
        // No dialog at all after the eleven taps means no tap got past the local checks.
        assertFalse(Ui.anyDialog());
        assertNull(server.find("users", "account", "newreader"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        type(register, R.id.et_phone, TEL);
        tap(register, R.id.tv_get_code);
        // Waiting until the server holds a code means the send request has finished before the
        // form goes out with a different code.
        TestServer.idleUntil(() -> server.code("signup", TEL) != null);
        fill("000000");
        tap(register, R.id.btn_register);
        // The server's error is shown in the tip dialog, not as a toast. tipMessage stays null
        // until that dialog is showing.
        TestServer.idleUntil(() -> "验证码错误".equals(Ui.tipMessage()));
        assertNull(server.find("users", "account", "newreader"));
        // A failed sign-up leaves the screen open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        type(register, R.id.et_phone, "13800138000");
        tap(register, R.id.tv_get_code);
        TestServer.idleUntil(() -> "该手机号码已注册".equals(Ui.tipMessage()));
        // The button staying clickable shows that no countdown was started for the rejected phone.
        assertTrue(register.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void loginLinkOpensLoginAndCloses() {
        tap(register, R.id.btn_login);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }
}
