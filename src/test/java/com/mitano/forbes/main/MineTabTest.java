/*
 * Tests the mine tab logged out, logged in, after logout and when the server refuses the user, all
 * against the stub server. setUp starts the server and launches the main screen once per test.
 * mine() switches to the fifth tab and returns its page. tap() clicks a view on that page and
 * returns the intent the click opened for the expected screen. Logged-in cases set the login
 * through TestServer.loginAs or the Constant fields, and edit the server's users table, before the
 * tab opens, so the page's profile request sees the change.
 */
package com.mitano.forbes.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.CommentLikeActivity;
import com.mitano.forbes.activity.ContributeManageActivity;
import com.mitano.forbes.activity.InvoiceApplyActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.activity.MyActivityActivity;
import com.mitano.forbes.activity.MyFollowActivity;
import com.mitano.forbes.activity.PersonalInfoActivity;
import com.mitano.forbes.activity.SettingActivity;
import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.fragment.MinePageFragment;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * The eight personal entries, in the order the logged-in test pairs them with target screens.
     * The first four each open their own screen; the last four share one screen and are told apart
     * by an index extra.
     */
    private static final int[] PERSONAL = {R.id.btn_contribute_manage, R.id.btn_my_follow, R.id.btn_my_activity,
            R.id.btn_invoice_apply, R.id.btn_comment, R.id.btn_collection, R.id.btn_like, R.id.btn_history};

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        main = App.launch();
    }

    private Fragment mine() throws InterruptedException {
        return App.tab(main, R.id.rl_fifth_layout, MinePageFragment.class);
    }

    private Intent tap(Fragment mine, int id, Class<?> screen) {
        App.tap(App.view(mine, id));
        // App.opened is given the class the click must have started, and the returned intent lets
        // callers check its extras.
        return App.opened(main, screen);
    }

    @Test
    public void loggedOutTheEntriesAskForALogin() throws Exception {
        Fragment mine = mine();
        assertEquals("点击登录", App.text(mine, R.id.tv_user_name));
        assertEquals(View.GONE, App.view(mine, R.id.btn_logout).getVisibility());
        assertEquals("1.0", App.text(mine, R.id.tv_version));
        tap(mine, R.id.ll_login, LoginActivity.class);
        // Logged out, every personal entry leads to the login screen, just like the header row
        // above.
        for (int id : PERSONAL) {
            tap(mine, id, LoginActivity.class);
        }
        tap(mine, R.id.btn_setting, SettingActivity.class);
        // Checking the version is expected to open an external link rather than a screen of the
        // app.
        App.tap(App.view(mine, R.id.btn_check_version));
        App.link(main, "https://www.vendor.example/app-download");
        App.tap(App.view(mine, R.id.btn_mine_header));
        // The header button opens no screen at all.
        assertNull(App.next(main));
    }

    @Test
    public void loggedInTheProfileComesFromTheServerAndEntriesOpen() throws Exception {
        TestServer.loginAs(1, "forbes");
        // The nickname is changed on the server after the login is set, so the name shown can only
        // come from a fresh profile request.
        server.find("users", "id", 1).addProperty("nickname", "老读者");
        Fragment mine = mine();
        // App.until polls because the profile arrives asynchronously after the tab opens.
        App.until(() -> "老读者".equals(App.text(mine, R.id.tv_user_name)));
        // The fetched profile is also expected to be saved under Constant.USER_INFO.
        assertEquals("老读者", SPUtils.getUserInfo(Constant.USER_INFO).nickname);
        assertEquals(View.VISIBLE, App.view(mine, R.id.btn_logout).getVisibility());
        tap(mine, R.id.ll_login, PersonalInfoActivity.class);
        Class<?>[] screens = {ContributeManageActivity.class, MyFollowActivity.class, MyActivityActivity.class,
                InvoiceApplyActivity.class, CommentLikeActivity.class};
        for (int i = 0; i < PERSONAL.length; i++) {
            // Math.min(i, 4) maps i = 4..7 to the fifth screen class, and for those entries the
            // index extra is i - 4 (0..3). The first four carry no index, so getIntExtra returns
            // its default of -1. For example, i = 6 expects CommentLikeActivity with index 2.
            Intent screen = tap(mine, PERSONAL[i], screens[Math.min(i, 4)]);
            assertEquals(i < 4 ? -1 : i - 4, screen.getIntExtra("index", -1));
        }
    }

    @Test
    public void logoutClearsTheSavedLogin() throws Exception {
        TestServer.loginAs(2, "lihua");
        // The saved preferences are filled in as well, so logout has stored values to clear and
        // not only fields in memory.
        SPUtils.setInt("USER_ID", 2);
        SPUtils.setString("ACCOUNT", "lihua");
        SPUtils.setString("TOKEN", "t");
        SPUtils.setUserInfo(Constant.USER_INFO, Constant.userInfo);
        server.find("users", "id", 2).addProperty("nickname", "李华华");
        Fragment mine = mine();
        App.until(() -> "李华华".equals(App.text(mine, R.id.tv_user_name)));

        tap(mine, R.id.btn_logout, LoginActivity.class);
        // Logout is checked both in memory and in preferences: the id drops to 0, the strings
        // become empty and the stored profile is removed.
        assertEquals(0, Constant.userId);
        assertNull(Constant.userInfo);
        assertEquals(0, SPUtils.getInt("USER_ID", -1));
        assertEquals("", SPUtils.getString("ACCOUNT", null));
        assertEquals("", SPUtils.getString("TOKEN", null));
        assertNull(SPUtils.getUserInfo(Constant.USER_INFO));
        // onResume is called directly so the page reads the logged-out state again without a real
        // activity resume.
        mine.onResume();
        assertEquals("点击登录", App.text(mine, R.id.tv_user_name));
        assertEquals(View.GONE, App.view(mine, R.id.btn_logout).getVisibility());
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() throws Exception {
        // User 99 is set only in Constant; the server is expected to refuse it, and its message
        // must appear as a toast.
        Constant.userId = 99;
        Constant.account = "gone";
        Constant.userInfo = new UserInfo();
        Constant.userInfo.nickname = "旧名字";
        Fragment mine = mine();
        App.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request leaves the name that was cached before the request on screen.
        assertEquals("旧名字", App.text(mine, R.id.tv_user_name));
    }
}
