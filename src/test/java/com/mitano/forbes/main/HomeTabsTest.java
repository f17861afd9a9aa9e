/*
 * Robolectric tests of the home tab host. They cover the channel tabs built from the saved channel
 * list, the channel manager popup, and the pages that open for particular channel titles: web
 * pages, the awards link, FGA and follow. setUp only starts the stub server and each test launches
 * the app itself, so a test can first add rows to the server's tables, as the FGA retry test does.
 * The home and pager helpers read the host and its ViewPager from a launched MainActivity.
 */
package com.mitano.forbes.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.activity.MyFollowActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.activity.WebViewActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.fragment.BrandVoiceFragment;
import com.mitano.forbes.fragment.FgaFragment;
import com.mitano.forbes.fragment.FocusNewsFragment;
import com.mitano.forbes.fragment.FollowNewsFragment;
import com.mitano.forbes.fragment.HomePageFragment;
import com.mitano.forbes.fragment.InsightsH5Fragment;
import com.mitano.forbes.fragment.NewsFragment;
import com.mitano.forbes.fragment.OneWorldH5Fragment;
import com.mitano.forbes.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's channel tabs, the channel manager and the pages that come with a channel's title. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Kept so a test can change the server's tables before it launches the app.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private static HomePageFragment home(MainActivity main) {
        // The home host is the first fragment the main activity's manager holds.
        return (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static ViewPager pager(Fragment home) {
        return (ViewPager) App.view(home, R.id.viewPager);
    }

    @Test
    public void eachSavedChannelGetsItsTabAndPage() throws Exception {
        MainActivity main = App.launch();
        HomePageFragment home = home(main);
        String[] titles = {"要闻", "Insights", "富豪", "品牌之声", "关注", "FGA", "寰宇", "卓越企业"};
        Class<?>[] pages = {FocusNewsFragment.class, InsightsH5Fragment.class, NewsFragment.class, BrandVoiceFragment.class,
                FollowNewsFragment.class, FgaFragment.class, OneWorldH5Fragment.class, NewsFragment.class};
        for (int i = 0; i < titles.length; i++) {
            // App.page matches the title in each page's ChannelBean argument, so the two arrays
            // are paired by title, not by pager position.
            assertTrue(titles[i], pages[i].isInstance(App.page(home, titles[i])));
        }
        JTabLayout tabs = (JTabLayout) App.view(home, R.id.tab_layout);
        List<ChannelBean> saved = SPUtils.getChannelSelectedList("KEY_ChannelSelectedList");
        assertEquals(15, tabs.getTabCount());
        for (int i = 0; i < 15; i++) {
            // The tabs follow the saved list in its order, one per saved channel.
            assertEquals(saved.get(i).title, ((TextView) tabs.getTabAt(i).getView()).getText().toString());
        }
        App.tap(App.view(home, R.id.btn_search));
        App.opened(main, SearchActivity.class);
        App.tap(App.view(home, R.id.main_header));
        // Tapping the header starts no screen, so nothing is left to read.
        assertNull(App.next(main));
    }

    @Test
    public void awardsChannelOpensTheAwardsPage() throws Exception {
        MainActivity main = App.launch();
        Fragment home = home(main);
        pager(home).setCurrentItem(14);
        App.tick(500);
        // Selecting the last of the 15 pages opens the awards link.
        App.link(main, "https://awards.news-site.example/");
        // The page itself is the channel's feed.
        assertEquals("卓越企业的数字化转型", App.text(App.list(App.page(home, "卓越企业"), 4), 1, R.id.tv_title));

        // A second after the tabs were made, the tab itself opens the page and the pager stays.
        pager(home).setCurrentItem(0);
        App.tick(500);
        View tab = ((JTabLayout) App.view(home, R.id.tab_layout)).getTabAt(14).getView();
        // Waits until the tab's click listener has been swapped for one whose class name starts
        // with HomePageFragment's, as its inner classes and lambdas do. App.until keeps app time
        // running so the delayed swap can happen.
        App.until(() -> shadowOf(tab).getOnClickListener().getClass().getName().startsWith(HomePageFragment.class.getName()));
        App.tap(tab);
        App.link(main, "https://awards.news-site.example/");
        // The tab tap opens the link without moving the pager off its first page.
        assertEquals(0, pager(home).getCurrentItem());
    }

    @Test
    public void channelManagerMovesChannelsAndTheTabsFollow() throws Exception {
        Fragment home = home(App.launch());
        App.tap(App.view(home, R.id.btn_add));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView mine = popup.getContentView().findViewById(R.id.gv_my_channel);
        GridView recommended = popup.getContentView().findViewById(R.id.gv_recommend_channel);
        assertEquals(15, mine.getCount());
        assertEquals(0, recommended.getCount());
        // Outside edit mode, a tap on a channel jumps the pager to it and closes the popup.
        mine.performItemClick(null, 4, 4);
        assertEquals(4, pager(home).getCurrentItem());
        assertFalse(popup.isShowing());

        App.tap(App.view(home, R.id.btn_add));
        App.tap(popup.getContentView().findViewById(R.id.btn_edit));
        assertEquals(View.GONE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_delete).getVisibility());
        // The first channel has no delete mark, so it cannot be removed, while the one at 4 can.
        assertEquals(View.VISIBLE, mine.getAdapter().getView(4, null, mine).findViewById(R.id.iv_delete).getVisibility());
        mine.performItemClick(null, 0, 0);
        mine.performItemClick(null, 4, 4);
        // Of the two taps in edit mode, only the one at 4 removed a channel. That channel moves to
        // the recommended grid, and the pager drops to 14 pages at once.
        assertEquals(14, mine.getCount());
        assertEquals("科技", ((ChannelBean) recommended.getItemAtPosition(0)).title);
        assertEquals(14, pager(home).getAdapter().getCount());
        assertEquals("商业", pager(home).getAdapter().getPageTitle(4));

        Fragment kept = App.page(home, "富豪");
        recommended.performItemClick(null, 0, 0);
        assertEquals("科技", pager(home).getAdapter().getPageTitle(14));
        assertTrue(App.page(home, "科技") instanceof NewsFragment);
        // Adding a recommended channel appends its page at the end, while the pages already made
        // are kept, not rebuilt.
        assertEquals(kept, App.page(home, "富豪"));
        App.tap(popup.getContentView().findViewById(R.id.btn_close));
        assertFalse(popup.isShowing());
        assertEquals("科技", SPUtils.getChannelSelectedList("KEY_ChannelSelectedList").get(14).title);
        // Closing the popup saves both lists: the added channel is last, and none are left
        // unselected.
        assertEquals(0, SPUtils.getChannelUnselectList("KEY_ChannelUnselectList").size());
    }

    @Test
    public void webTabsLoadTheirPagesAndOpenLinksInAWebScreen() throws Exception {
        MainActivity main = App.launch();
        WebView insights = (WebView) App.view(App.show(home(main), "Insights"), R.id.web_view);
        assertEquals("https://www.news-site.example/insights", shadowOf(insights).getLastLoadedUrl());
        // Returning true keeps the link out of the tab; the app opens it in WebViewActivity
        // instead.
        assertTrue(shadowOf(insights).getWebViewClient().shouldOverrideUrlLoading(insights, "https://www.news-site.example/a/1"));
        assertEquals("https://www.news-site.example/a/1", App.opened(main, WebViewActivity.class).getStringExtra("url"));

        WebView oneWorld = (WebView) App.view(App.show(home(main), "寰宇"), R.id.web_view);
        assertEquals("https://www.news-portal.example/oneworld", shadowOf(oneWorld).getLastLoadedUrl());
    }

    @Test
    public void fgaChannelShowsOneTabPerChildAndLoadsIt() throws Exception {
        Fragment fga = App.show(home(App.launch()), "FGA");
        // The list object is kept, so the wait below sees the same RecyclerView refilled by the
        // child tab.
        RecyclerView list = App.list(fga, 3);
        assertEquals("团队管理的艺术", App.text(list, 1, R.id.tv_title));
        JTabLayout children = (JTabLayout) App.view(fga, R.id.tab_layout);
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(3, children.getTabCount());

        App.tap(children.getTabAt(2).getView());
        // The child tab's articles arrive later, so the first row's title is waited for.
        App.until(() -> "职场女性的成长".equals(App.text(list, 1, R.id.tv_title)));
    }

    @Test
    public void fgaChannelAsksForAFailedPageAgain() throws Exception {
        // Added before launch so the first load holds 21 rows and one more page brings 23.
        App.articles(server, 17, 20);
        Fragment fga = App.show(home(App.launch()), "FGA");
        App.list(fga, 21);
        App.loadMoreAfterAFailure(fga, 23);
    }

    @Test
    public void followChannelShowsPlaceholdersAndLeadsToMyFollows() throws Exception {
        MainActivity main = App.launch();
        Fragment follow = App.show(home(main), "关注");
        App.list(follow, 16);
        SmartRefreshLayout refresh = (SmartRefreshLayout) App.view(follow, R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        // One load-more is offered and then none, so the follow feed ends after its second page.
        assertFalse(refresh.autoLoadMore());
        App.tap(App.view(follow, R.id.tv_check_my_follow));
        App.opened(main, MyFollowActivity.class);
    }
}
