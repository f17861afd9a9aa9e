/*
 * Tests the splash screen: seeding and merging of the channel lists kept in preferences, restoring
 * a saved login, the skip countdown, and image or video ads served by the stub server. App.splash
 * starts the screen. countdown() waits until the skip label shows one digit followed by 跳过 and
 * returns that digit. Each test first shapes the server by stopping it, editing its ads or
 * categories tables, or replacing it with a socket that never answers. titles() joins the titles
 * of a stored channel list so that whole lists can be compared as one string.
 */
package com.mitano.forbes.main;

import android.Manifest;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.SplashActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.utils.AdUtil;
import com.mitano.forbes.utils.SPUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private static String titles(String key) {
        List<String> titles = new ArrayList<>();
        // getChannelSelectedList is used for every key, including the unselect lists, so the
        // helper reads any stored list.
        for (ChannelBean channel : SPUtils.getChannelSelectedList(key)) {
            titles.add(channel.title);
        }
        return String.join(",", titles);
    }

    /** Waits for the countdown to show and answers the seconds it shows first. */
    private static int countdown(SplashActivity splash) throws InterruptedException {
        TextView skip = splash.findViewById(R.id.tv_skip);
        TestServer.idleUntil(() -> skip.getText().toString().matches("\\d 跳过"));
        // charAt(0) - '0' turns the leading digit character into its value; for example, '3' gives
        // 3. The pattern waited for above guarantees a single digit.
        return skip.getText().charAt(0) - '0';
    }

    @Test
    public void firstLaunchSeedsChannelsAndAFailedServerStillLeadsToMain() throws Exception {
        // With the server stopped every request fails, so the lists checked below can only come
        // from built-in defaults.
        server.stop();
        // Reset so the assertion on the activity channel id below proves the splash set it.
        Constant.activityChannelId = 0;
        SplashActivity splash = App.splash();
        assertEquals("要闻,Insights,富豪,创业,科技,商业,城市,投资,生活,美食,品牌之声", titles("KEY_ChannelSelectedList"));
        // The second seeded channel (Insights) is marked as not editable.
        assertFalse(SPUtils.getChannelSelectedList("KEY_ChannelSelectedList").get(1).canEdit);
        assertEquals("", titles("KEY_ChannelUnselectList"));
        assertEquals("推荐,榜单,活动,富豪,创业,科技,商业,城市,投资,生活,美食", titles("KEY_VideoChannelSelectedList"));
        assertEquals(22, SPUtils.getChannelSelectedList("KEY_VideoChannelSelectedList").get(1).channel_id);
        assertEquals("关注,推荐,活动,富豪,创业,科技", titles("KEY_LiveChannelSelectedList"));
        assertEquals("商业,城市,投资,生活,美食", titles("KEY_LiveChannelUnselectList"));
        // The first-open flag is cleared, so a later launch takes the merging path instead of
        // seeding again.
        assertFalse(SPUtils.getBoolean("KEY_FirstOpenApp", true));
        assertEquals(5, Constant.activityChannelId);

        // Without a video ad the countdown starts at no more than 3, and the failed request shows
        // a timeout toast.
        assertTrue(countdown(splash) <= 3);
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        // The 3000 ms tick covers the whole countdown, after which the main screen must be opened.
        App.tick(3000);
        App.main(splash);
    }

    @Test
    public void laterLaunchMergesServerChannelsAndRestoresTheLogin() throws Exception {
        // Marking the app as opened before skips seeding, so the stored lists are merged with the
        // channels the server returns.
        SPUtils.setBoolean("KEY_FirstOpenApp", false);
        SPUtils.setChannelSelectedList("KEY_ChannelSelectedList", Arrays.asList(new ChannelBean("要闻", false), new ChannelBean("富豪")));
        SPUtils.setChannelUnselectList("KEY_ChannelUnselectList", Arrays.asList(new ChannelBean("科技")));
        SPUtils.setChannelUnselectList("KEY_VideoChannelUnselectList", Arrays.asList(new ChannelBean("科技")));
        // Adds a video category on the server that is not in any stored list; it must be appended
        // last with channel_id 32.
        server.table("video_categories").add(JsonParser.parseString("{id: 32, category: '女性'}"));
        SPUtils.setInt("USER_ID", 2);
        SPUtils.setString("ACCOUNT", "lihua");
        // A stored user JSON that the splash must read back into Constant.userInfo together with
        // the saved id and account.
        SPUtils.setString(Constant.USER_INFO, "{\"nickname\": \"李华\"}");
        App.splash();
        assertTrue(Constant.isLogin());
        assertEquals("李华", Constant.userInfo.nickname);
        // idleUntil waits until both merges have finished, because each comes from its own
        // request.
        TestServer.idleUntil(() -> titles("KEY_ChannelSelectedList").endsWith("卓越企业")
                && titles("KEY_VideoChannelSelectedList").endsWith("女性"));
        // 科技 stays out of the selected list because it was stored as unselected. Channels the
        // server adds, such as 关注, FGA, 寰宇 and 卓越企业, appear after the rest.
        assertEquals("要闻,Insights,富豪,创业,商业,城市,投资,生活,美食,品牌之声,关注,FGA,寰宇,卓越企业", titles("KEY_ChannelSelectedList"));
        assertEquals("科技", titles("KEY_ChannelUnselectList"));
        // The unselected 科技 entry now carries the server's channel_id 9, so stored entries take
        // their ids from the server.
        assertEquals(9, SPUtils.getChannelUnselectList("KEY_ChannelUnselectList").get(0).channel_id);
        assertEquals("推荐,榜单,活动,富豪,创业,商业,城市,投资,生活,美食,女性", titles("KEY_VideoChannelSelectedList"));
        assertEquals(32, SPUtils.getChannelSelectedList("KEY_VideoChannelSelectedList").get(10).channel_id);
        assertEquals("科技", titles("KEY_VideoChannelUnselectList"));
        assertEquals("", titles("KEY_LiveChannelSelectedList"));
    }

    @Test
    public void imageAdShowsAndTheCountdownEndsInMain() throws Exception {
        // Clearing the map lets the wait below prove that the splash fetched the ad positions
        // again.
        AdUtil.adPositionMap.clear();
        SplashActivity splash = App.splash();
        assertTrue(countdown(splash) <= 3);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_bottom).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.detailPlayer).getVisibility());
        App.tick(1000);
        // One second into the countdown no next screen has opened yet.
        assertNull(App.next(splash));
        App.tap(splash.findViewById(R.id.iv_ad));
        App.link(splash, "https://www.example.com/");
        // Unlike the video ad test, tapping the image ad is expected to leave the server's click
        // counter at 0.
        assertEquals(0, server.find("ads", "id", 1).get("click_jump_times").getAsInt());
        // The channel pages' ad slots came with it.
        TestServer.idleUntil(() -> AdUtil.getPositionId("富豪", 9) == 61);
        assertEquals(63, AdUtil.getArticlePositionId("富豪", 14));

        // Together with the earlier 1000 ms, this tick covers the 3 s countdown.
        App.tick(2000);
        App.main(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void videoAdCountsFiveAndTogglesItsSound() throws Exception {
        JsonObject ad = server.find("ads", "id", 1);
        // Type 4, fullscreen 1 and a video URL turn the server's first ad into a full-screen video
        // ad, whose countdown starts at 4 or more.
        ad.addProperty("type_id", 4);
        ad.addProperty("fullscreen", 1);
        ad.addProperty("video_url", server.baseUrl() + "files/ad.mp4");
        SplashActivity splash = App.splash();
        assertTrue(countdown(splash) >= 4);
        assertEquals(View.GONE, splash.findViewById(R.id.iv_bottom).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.detailPlayer).getVisibility());
        // Showing the ad reports one display to the server.
        assertEquals(1, ad.get("display_times").getAsInt());
        // The video starts muted; tapping the voice button unmutes it and saves that choice in
        // preferences.
        assertTrue(GSYVideoManager.instance().isNeedMute());

        App.tap(splash.findViewById(R.id.iv_voice));
        assertFalse(GSYVideoManager.instance().isNeedMute());
        assertTrue(SPUtils.getBoolean(Constant.SPLASH_VIDEO_VOICE_OPEN, false));
        App.tap(splash.findViewById(R.id.iv_ad));
        App.link(splash, "https://www.example.com/");
        // This click is counted on the server, so the test waits for the counter to reach 1.
        TestServer.idleUntil(() -> ad.get("click_jump_times").getAsInt() == 1);
        // After four of the five seconds the splash is still open; the fifth second ends it.
        App.tick(4000);
        assertFalse(splash.isFinishing());
        App.tick(1000);
        App.main(splash);
    }

    @Test
    public void leavingBeforeTheAdArrivesCountsDownOnReturn() throws Exception {
        // Takes the port from a base URL ending in ":port/"; for example, a URL ending ":8080/"
        // gives 8080.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        // The server is stopped to free its port for the silent socket below.
        server.stop();
        ActivityController<SplashActivity> controller;
        // A socket that takes the splash's requests and answers none until the splash has stopped.
        try (ServerSocket silent = new ServerSocket(port)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            controller = Robolectric.buildActivity(SplashActivity.class).setup();
            // Pause and stop run while the socket is still open, so no answer arrives before the
            // activity has stopped. The end of the try block then closes the socket.
            controller.pause().stop();
        }
        SplashActivity splash = controller.get();
        // Waits for the toast shown when the splash's request fails.
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        App.tick(1000);
        // While the activity is stopped the countdown must not start, even after a second has
        // passed.
        assertFalse(((TextView) splash.findViewById(R.id.tv_skip)).getText().toString().matches("\\d 跳过"));
        // Restarting and resuming must start the countdown; countdown() waits until it shows.
        controller.restart().resume();
        countdown(splash);
    }

    @Test
    public void withoutAnAdSkipLeavesAtOnceAndBackIsSwallowed() throws Exception {
        // Removes the server's first ad; in this test the splash is expected to behave as if it
        // had no ad.
        server.table("ads").remove(0);
        SplashActivity splash = App.splash();
        countdown(splash);
        // Back returns true, so the key is consumed, yet the splash does not finish.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        App.tap(splash.findViewById(R.id.iv_ad));
        // With no ad, tapping the ad area opens nothing, while skip opens the main screen at once.
        assertNull(App.next(splash));
        App.tap(splash.findViewById(R.id.tv_skip));
        App.main(splash);
    }
}
