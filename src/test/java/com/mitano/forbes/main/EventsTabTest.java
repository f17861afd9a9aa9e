/*
 * Robolectric tests of the events bottom tab, run against the stub server. setUp starts the
 * server, launches the app through its splash and taps the fourth bottom tab to get the
 * ActivityPageFragment. It then waits until the news list and each of the other sections have had
 * their own answer. Each test taps views and checks the intent the main activity started. App time
 * moves only inside App.tick and App.until, so every wait goes through them.
 */
package com.mitano.forbes.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ActivityDetailActivity;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.fragment.ActivityPageFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventsTabTest {

    private StubServer server;
    private MainActivity main;
    private Fragment events;
    /**
     * setUp waits until this list holds 3 rows, the header row included.
     */
    private RecyclerView news;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        main = App.launch();
        events = App.tab(main, R.id.rl_four_layout, ActivityPageFragment.class);
        news = App.list(events, 3);
        // The events with their ad, the newest events and the carousel each come with their own answers.
        App.until(() -> ((LinearLayout) App.view(events, R.id.ll_activity)).getChildCount() == 5
                && ((GridView) App.view(events, R.id.gv_newest_activity)).getAdapter() != null
                && ((UltraViewPager) App.view(events, R.id.ultra_viewpager)).getAdapter().getCount() == 1);
    }

    @Test
    public void eventsAdNewestEventsAndNewsOpenTheirScreens() throws Exception {
        LinearLayout list = (LinearLayout) App.view(events, R.id.ll_activity);
        App.tapText(list, "福布斯中国美食之夜");
        assertEquals(5, App.opened(main, ActivityDetailActivity.class).getIntExtra("activityId", 0));
        // The ad is searched for only in the third of the five children setUp waited for, so its
        // text is matched in its own row.
        App.tapText(list.getChildAt(2), "活动频道广告");
        App.link(main, "https://www.example.com/ad/28");
        App.tapText(App.view(events, R.id.ultra_viewpager), "创新峰会活动回顾");
        assertEquals(38, App.opened(main, ArticleActivity.class).getIntExtra("articleId", 0));
        ((GridView) App.view(events, R.id.gv_newest_activity)).performItemClick(null, 1, 1);
        App.link(main, "https://www.example.com/events/4");
        // App.text binds a fresh holder, so row 1, the first after the header, is read without
        // being on screen.
        assertEquals("女性领袖论坛预告", App.text(news, 1, R.id.tv_title));
        App.click(news, 1);
        assertEquals(36, App.opened(main, ArticleActivity.class).getIntExtra("articlePositionId", 0));
        App.tap(App.view(events, R.id.btn_search));
        App.opened(main, SearchActivity.class);
    }

    @Test
    public void anotherGroupPagesTheNewestEventsRoundAgain() throws Exception {
        GridView newest = (GridView) App.view(events, R.id.gv_newest_activity);
        assertEquals(4, newest.getAdapter().getCount());
        // Each tap shows the next group: four, then the single one left, then round to four again.
        App.tap(App.view(events, R.id.btn_another_group));
        assertEquals(1, newest.getAdapter().getCount());
        newest.performItemClick(null, 0, 0);
        App.link(main, "https://www.example.com/events/1");
        App.tap(App.view(events, R.id.btn_another_group));
        assertEquals(4, newest.getAdapter().getCount());
    }

    @Test
    public void aFailedLoadMoreOfTheNewsIsAskedForAgain() throws Exception {
        // The ten copies land after setUp loaded the list, so a refresh is needed to see them.
        // That gives 11 rows, then 13 once the retried load-more brings the next page.
        App.articles(server, 5, 10);
        ((SmartRefreshLayout) App.view(events, R.id.refreshLayout)).autoRefresh();
        App.list(events, 11);
        App.loadMoreAfterAFailure(events, 13);
    }
}
