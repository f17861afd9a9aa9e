/*
 * Runs ActivityDetailActivity under Robolectric against a stub server that is started again before
 * every test. openDetail builds the screen for an event id and waits until the title has text,
 * because the event arrives asynchronously. Each test then checks the views and also reads the
 * server's "history" and "favs" tables to see what the screen sent. SignUpTest uses openDetail as
 * the first step of its sign-up path.
 */
package com.mitano.forbes.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ActivityDetailActivity;
import com.mitano.forbes.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6, J7: the event detail screen, its ticket grid and the favourite toggle; logged out, both actions go to login. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

    /**
     * Set in setUp; the tests read its tables after the screen acts, not only the screen's views.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before every test, so favourites and history written by one test are not read by
        // another.
        server = TestServer.start();
    }

    /**
     * Waiting on the title's length is the only sign the detail has loaded; for an id the server
     * rejects the title stays empty, so unknownEventShowsTheServerMessage builds its screen itself
     * instead of calling this.
     */
    static ActivityDetailActivity openDetail(int activityId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("activityId", activityId);
        ActivityDetailActivity activity = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_title)).length() > 0);
        return activity;
    }

    /**
     * Counts history rows for one user with object_type 2 and the given object id; e.g.
     * historyRows(5, 2) is user 5's rows for event 2.
     */
    private int historyRows(int userId, int eventId) {
        return server.select("history", x -> StubServer.num(x, "user_id") == userId
                && StubServer.num(x, "object_type") == 2 && StubServer.num(x, "object_id") == eventId).size();
    }

    @Test
    public void showsEventWithTicketsAndRecordsTheVisit() throws Exception {
        TestServer.loginAs(5, "reader2");
        ActivityDetailActivity activity = openDetail(2);

        assertEquals("福布斯中国女性领袖论坛", Ui.text(activity, R.id.tv_title));
        assertEquals("限额60人（已报名1）", Ui.text(activity, R.id.tv_max_counts));
        assertEquals("活动时间：2030-07-08 13:00-18:00", Ui.text(activity, R.id.tv_activity_time));
        assertEquals("活动地址：深圳市南山区科技园路1号", Ui.text(activity, R.id.tv_activity_address));
        assertEquals("主办单位：福布斯中国", Ui.text(activity, R.id.tv_activity_sponsor));
        GridView grid = activity.findViewById(R.id.gv_ticket);
        // Event 2 carries two tickets; the first starts selected, which shows as its price in
        // #8C734B.
        assertEquals(2, grid.getAdapter().getCount());
        TextView first = Ui.laidOut(grid).getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("￥500.0", first.getText().toString());
        assertEquals(Color.parseColor("#8C734B"), first.getCurrentTextColor());

        // After tapping position 1 the rows are read again from the grid, so the colours come from
        // what it shows now: the second price takes #8C734B and the first turns #999999.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        first = Ui.laidOut(grid).getChildAt(0).findViewById(R.id.tv_title);
        TextView second = grid.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("￥2000.0", second.getText().toString());
        assertEquals(Color.parseColor("#8C734B"), second.getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), first.getCurrentTextColor());

        // The visit is written asynchronously, so the test waits until exactly one history row
        // exists for user 5 and event 2.
        TestServer.idleUntil(() -> historyRows(5, 2) == 1);
    }

    @Test
    public void descriptionImageTapOpensTheViewerThatBackClosesFirst() throws Exception {
        ActivityDetailActivity activity = openDetail(2);
        // The description HTML reaches the WebView through loadDataWithBaseURL, and the shadow
        // keeps the data of the last such call.
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<p>福布斯中国女性领袖论坛活动介绍。</p>"));

        ((ActivityDetailActivity.JavascriptInterface) web.getJavascriptInterface("activityDetailActivity"))
                .startPhotoActivity(server.baseUrl() + "files/placeholder.png");
        // Calls the JavaScript bridge as page script would, then idles the main looper so posted
        // work runs; the viewer is added as a second child of the content view.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is handled (returns true) by removing the viewer, so the content view is down to
        // one child and the activity does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, content.getChildCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void collectAddsThenRemovesTheFavourite() throws Exception {
        TestServer.loginAs(5, "reader2");
        ActivityDetailActivity activity = openDetail(2);
        ImageView collect = activity.findViewById(R.id.btn_collect);

        Ui.click(collect);
        // The icon is the only on-screen sign that the request returned, so the wait polls the
        // drawable's resource id.
        TestServer.idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collected);
        // The first tap stores a favourite row for user 5 whose object_id is 2; the second tap
        // removes it.
        assertEquals(2, StubServer.num(server.find("favs", "user_id", 5), "object_id"));

        Ui.click(collect);
        TestServer.idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collection);
        assertNull(server.find("favs", "user_id", 5));
    }

    @Test
    public void loggedOutCollectAndSignUpOpenLogin() throws Exception {
        // No loginAs here, so the screen runs logged out.
        ActivityDetailActivity activity = openDetail(2);

        Ui.click(activity, R.id.btn_collect);
        Ui.started(activity, LoginActivity.class);
        Ui.click(activity, R.id.btn_sign_up);
        Ui.started(activity, LoginActivity.class);
        // Neither tap may reach the server: no favourite for event 2 and no history row under user
        // id 0.
        assertNull(server.find("favs", "object_id", 2));
        assertEquals(0, historyRows(0, 2));
    }

    @Test
    public void unknownEventShowsTheServerMessage() throws Exception {
        TestServer.loginAs(1, "forbes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("activityId", 99);
        ActivityDetailActivity activity = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        // Event 99 is refused by the server, whose message shows as a toast while the title stays
        // empty.
        TestServer.idleUntil(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Ui.text(activity, R.id.tv_title));
        // No assertion follows; the test passes only if tapping collect on an unloaded event
        // throws nothing.
        Ui.click(activity, R.id.btn_collect);
    }
}
