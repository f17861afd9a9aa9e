/*
 * Exercises LoginActivity's login paths against a fresh stub server in each test: the phone and
 * account tabs, password and SMS-code logins, QQ and Weibo logins, the WeChat answer that arrives
 * through WXEntryActivity and the EventBus, and the links to the forgot-password and register
 * screens. Successful logins are checked by assertLoggedIn, which waits for the screen to close
 * and then compares Constant and SPUtils with the server's user row. Failures are checked by the
 * message shown and by the screen staying open with no login state written.
 */
package com.mitano.forbes.account;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ForgetPasswordActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.activity.RegisterActivity;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static com.mitano.forbes.account.Ui.tap;
import static com.mitano.forbes.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity: the login modes, password, SMS-code, QQ, Weibo and WeChat logins, and its links. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The state loginSuccess leaves: memory and preferences, and the screen closed. */
    private void assertLoggedIn(String account) throws Exception {
        // The login answer arrives asynchronously, so the checks below would read the state before
        // loginSuccess ran without this wait.
        TestServer.idleUntil(login::isFinishing);
        JsonObject user = server.find("users", "account", account);
        assertEquals(user.get("id").getAsInt(), Constant.userId);
        assertEquals(account, Constant.account);
        assertTrue(Constant.isLogin());
        // The preference keys are literal strings here, so a renamed key in the app fails this
        // check.
        assertEquals(Constant.userId, SPUtils.getInt("USER_ID", 0));
        assertEquals(account, SPUtils.getString("ACCOUNT", ""));
        assertEquals(user.get("nickname").getAsString(), SPUtils.getUserInfo("USER_INFO").nickname);
    }

    @Test
    public void tabsSwitchBetweenPhoneAndAccountLogin() {
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_phone_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_account_login).getVisibility());
        tap(login, R.id.btn_account_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_account_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.line_account_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_phone_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.line_phone_login).getVisibility());
        assertEquals(Color.parseColor("#8C734B"), ((TextView) login.findViewById(R.id.tv_account_login)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) login.findViewById(R.id.tv_phone_login)).getCurrentTextColor());
        tap(login, R.id.btn_phone_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_phone_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_account_login).getVisibility());
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        tap(login, R.id.btn_account_login);
        type(login, R.id.et_account, "forbes");
        // The surrounding spaces are expected to be trimmed, because the seeded password is 123456
        // and the login still succeeds.
        type(login, R.id.et_password, " 123456 ");
        tap(login, R.id.btn_login_account);
        assertLoggedIn("forbes");
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        type(login, R.id.et_account, "forbes");
        type(login, R.id.et_password, "999999");
        tap(login, R.id.btn_login_account);
        // A server rejection is read from the tip message, unlike the local checks below, which
        // show toasts.
        TestServer.idleUntil(() -> "账户或密码错误".equals(Ui.tipMessage()));
        assertFalse(login.isFinishing());
        // 0 is the value TestServer.logout() set during start(), so it shows that no login state
        // was written.
        assertEquals(0, Constant.userId);
    }

    @Test
    public void emptyAccountOrPasswordSendsNothing() {
        tap(login, R.id.btn_login_account);
        assertEquals("请输入账户名称", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "forbes");
        // A password of only spaces counts as empty, which shows the trimmed value is what gets
        // checked.
        type(login, R.id.et_password, "  ");
        tap(login, R.id.btn_login_account);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.anyDialog());
    }

    @Test
    public void smsCodeCountsDownThenLogsIn() throws Exception {
        type(login, R.id.et_phone, "13800138000");
        tap(login, R.id.tv_get_code);
        // Right after the code is sent, the label counts in the fifties (for example "58 s") and
        // the button takes no taps.
        TestServer.idleUntil(() -> Ui.text(login, R.id.tv_get_code).matches("5\\d s"));
        assertFalse(login.findViewById(R.id.tv_get_code).isClickable());
        // Thirty more seconds of looper time bring the label into the twenties or thirties, which
        // allows for the seconds already spent in the wait above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Ui.text(login, R.id.tv_get_code).matches("[23]\\d s"));
        // Another 31 seconds, 61 or more in all, end the countdown, so the label and clickability
        // return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(login.getString(R.string.get_verification_code), Ui.text(login, R.id.tv_get_code));
        assertTrue(login.findViewById(R.id.tv_get_code).isClickable());

        type(login, R.id.et_verification_code, server.code("login", "13800138000"));
        tap(login, R.id.btn_login_phone);
        assertLoggedIn("forbes");
    }

    @Test
    public void malformedPhoneGetsNoCode() {
        // Ten digits fail the phone check, so no request starts and the button stays clickable.
        type(login, R.id.et_phone, "1380013800");
        tap(login, R.id.tv_get_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.tv_get_code).isClickable());
        assertFalse(Ui.anyDialog());
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() throws Exception {
        type(login, R.id.et_phone, "13800138000");
        type(login, R.id.et_verification_code, "000000");
        tap(login, R.id.btn_login_phone);
        TestServer.idleUntil(() -> "验证码错误".equals(Ui.tipMessage()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void unregisteredPhoneGetsTheServersMessageAndCanRetry() throws Exception {
        // This number is expected not to be registered on the server, so its answer is the
        // not-registered message, and the button stays clickable for another try.
        type(login, R.id.et_phone, "13900000000");
        tap(login, R.id.tv_get_code);
        TestServer.idleUntil(() -> "该手机号码未注册".equals(Ui.tipMessage()));
        assertTrue(login.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void qqLoginThroughUmeng() throws Exception {
        tap(login, R.id.btn_qq_login);
        TestServer.idleUntil(login::isFinishing);
        // The test expects QQ logins to create an account with a qq_ prefix whose row holds a
        // qq_openid.
        assertTrue(Constant.account.startsWith("qq_"));
        assertNotNull(server.find("users", "account", Constant.account).get("qq_openid"));
        assertLoggedIn(Constant.account);
    }

    @Test
    public void weiboLoginThroughUmeng() throws Exception {
        tap(login, R.id.btn_weibo_login);
        TestServer.idleUntil(login::isFinishing);
        // Weibo logins are expected to use a wb_ prefix and to store a weibo_token in the user
        // row.
        assertTrue(Constant.account.startsWith("wb_"));
        assertNotNull(server.find("users", "account", Constant.account).get("weibo_token"));
        assertLoggedIn(Constant.account);
    }

    @Test
    public void weChatAnswerLogsIn() throws Exception {
        // LoginActivity from setUp is still alive, so the WeixinLoginEvent posted by onResp can
        // reach it and finish it after the server login.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        TestServer.idleUntil(login::isFinishing);
        // The row is found by the auth code the answer carried, which ties the created user to
        // this WeChat answer.
        JsonObject user = server.find("users", "wechat_code", "wx-auth-code-1");
        assertNotNull(user);
        assertLoggedIn(user.get("account").getAsString());
    }

    @Test
    public void refusedWeChatAnswerSendsNothing() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.code = "wx-auth-code-2";
        entry.onResp(resp);
        // One idle lets any posted work run before the checks show that nothing was sent and the
        // login screen stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertFalse(Ui.anyDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void linksOpenForgetPasswordAndRegister() {
        tap(login, R.id.btn_forget_password);
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The forgot-password screen opens on top of the login screen, while register replaces it,
        // so only the second tap finishes the login screen.
        assertFalse(login.isFinishing());
        tap(login, R.id.btn_register1);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
