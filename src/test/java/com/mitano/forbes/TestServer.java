package com.mitano.forbes;

import android.os.Looper;

import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import butterknife.internal.DebouncingOnClickListener;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server for tests. The app's RetrofitClient keeps the base URL of its first use, so the server
 * always listens on the port it first got; start() gives each test a fresh server (fresh seed data), a
 * logged-out app and clicks that ButterKnife takes.
 */
public final class TestServer {

    private static StubServer server;
    private static int port;

    public static synchronized StubServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new StubServer(port).start();
        if (port == 0) {
            port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
        }
        logout();
        // ButterKnife takes no click until a task it posts on the main looper runs; a test that ends right after a
        // click leaves that task unrun, and the next test's clicks would be lost.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.setBoolean(null, true);
        return server;
    }

    /** The state the app's login screens leave behind for a logged-in user, with the token the server issued. */
    public static void loginAs(int userId, String account) {
        UserInfo userInfo = new UserInfo();
        userInfo.id = userId;
        userInfo.account = account;
        userInfo.nickname = server.find("users", "id", userId).get("nickname").getAsString();
        userInfo.tel = server.find("users", "id", userId).get("tel").getAsString();
        Constant.userId = userId;
        Constant.account = account;
        Constant.userInfo = userInfo;
        SPUtils.setString(Constant.TOKEN, server.issueToken(server.find("users", "id", userId)));
    }

    public static void logout() {
        Constant.userId = 0;
        Constant.account = "";
        Constant.userInfo = null;
    }

    /**
     * Runs the step with the server down and idles until the app has shown the failed request; then answers a
     * server that runs again with the same data, and the same user logged in.
     */
    public static StubServer failing(Runnable step) throws Exception {
        StubServer down = server;
        down.stop();
        server = null;
        ShadowToast.reset();
        step.run();
        idleUntil(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
        int userId = Constant.userId;
        String account = Constant.account;
        start();
        down.db.entrySet().forEach(table -> server.db.add(table.getKey(), table.getValue()));
        if (userId != 0) {
            loginAs(userId, account);
        }
        return server;
    }

    /** A load-more that fails with the server down, then the next one, which the running server answers. */
    public static StubServer loadMoreAgainAfterAFailure(SmartRefreshLayout refresh) throws Exception {
        StubServer up = failing(() -> assertTrue(refresh.autoLoadMore()));
        assertTrue(refresh.autoLoadMore());
        return up;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
