/*
 * Robolectric tests of the home tab's feed pages, each run against a freshly started stub server
 * and a freshly launched app. A page is reached either with App.show, which taps its channel tab
 * and lets the pager settle, or with App.page, which only looks it up among the pager's items. The
 * row counts given to App.list and the positions given to App.text and App.click include a header
 * row. The end of a feed is checked through the boolean SmartRefreshLayout returns when asked to
 * load more.
 */
package com.mitano.forbes.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.AuthorDetailActivity;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.activity.RankingDetailActivity;
import com.mitano.forbes.activity.TopicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's feeds: a channel, 要闻 and brand voice, and what their rows open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    private MainActivity main;
    private Fragment home;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        main = App.launch();
        // The first fragment the manager holds is the home page host; HomeTabsTest casts the same
        // one to HomePageFragment.
        home = main.getSupportFragmentManager().getFragments().get(0);
    }

    private static SmartRefreshLayout refresh(Fragment page) {
        return (SmartRefreshLayout) App.view(page, R.id.refreshLayout);
    }

    @Test
    public void channelFeedShowsArticlesWithAdsThenPagesAndRefreshes() throws Exception {
        Fragment page = App.show(home, "富豪");
        RecyclerView list = App.list(page, 22);
        // Row 1 is the 22nd issue and, after one load-more, the 1st sits at row 23, so the feed
        // runs from the highest number down.
        assertEquals("富豪观察第22期", App.text(list, 1, R.id.tv_title));
        assertTrue(App.text(list, 1, R.id.tv_author).startsWith("王芳  "));
        // The slot came with the splash's ad positions: 富豪频道位 (61), not the built-in 9.
        assertEquals("富豪频道广告", App.text(list, 4, R.id.tv_title));
        View carousel = App.view(page, R.id.ultra_viewpager);
        // The carousel fills from its own answer, later than the list, so its visibility is waited
        // for.
        App.until(() -> carousel.getVisibility() == View.VISIBLE);

        assertTrue(refresh(page).autoLoadMore());
        App.list(page, 24);
        assertEquals("富豪观察第1期", App.text(list, 23, R.id.tv_title));
        // The second page brought two rows and no further page is offered, so this call returns
        // false. A refresh then drops the list back to its first 22 rows.
        assertFalse(refresh(page).autoLoadMore());
        assertTrue(refresh(page).autoRefresh());
        App.list(page, 22);

        App.tapText(carousel, "富豪频道顶部广告");
        App.link(main, "https://www.example.com/ad/12");
        App.click(list, 1);
        assertEquals(63, App.opened(main, ArticleActivity.class).getIntExtra("articlePositionId", 0));
        App.click(list, 4);
        App.link(main, "https://www.example.com/ad/11");
    }

    @Test
    public void focusFeedPutsTopArticlesTopicAndFocusRowsFirst() throws Exception {
        // No tab is tapped here: this page is taken from the pager as the launch left it.
        Fragment page = App.page(home, "要闻");
        RecyclerView list = App.list(page, 30);
        for (int i = 1; i <= 3; i++) {
            // The first three rows after the header share view type 7, ahead of the topic row at
            // 4.
            assertEquals(7, list.getAdapter().getItemViewType(i));
        }
        assertEquals("  城市与投资", App.text(list, 4, R.id.tv_title));
        assertEquals("要闻广告1", App.text(list, 5, R.id.tv_title));
        assertEquals("富豪观察第2期", App.text(list, 6, R.id.tv_title));
        assertEquals(1, list.getAdapter().getItemViewType(7));
        assertEquals("福布斯全球亿万富豪榜", App.text(list, 8, R.id.tv_title));
        assertEquals("要闻广告2", App.text(list, 11, R.id.tv_title));

        assertTrue(refresh(page).autoLoadMore());
        App.list(page, 50);
        // A first load-more takes the list from 30 to 50 rows and a second to 60; after that none
        // is offered.
        assertTrue(refresh(page).autoLoadMore());
        App.list(page, 60);
        assertFalse(refresh(page).autoLoadMore());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        Fragment focus = App.page(home, "要闻");
        App.list(focus, 30);
        // Each count is the same as after a load-more that works at once, so the failed attempt
        // must add no rows.
        App.loadMoreAfterAFailure(focus, 50);
        Fragment channel = App.show(home, "富豪");
        App.list(channel, 22);
        App.loadMoreAfterAFailure(channel, 24);
    }

    @Test
    public void focusRowsAndCarouselOpenTheirScreens() throws Exception {
        Fragment page = App.page(home, "要闻");
        RecyclerView list = App.list(page, 30);
        View carousel = App.view(page, R.id.ultra_viewpager);
        App.tapText(carousel, "富豪观察第1期");
        assertEquals(1, App.opened(main, ArticleActivity.class).getIntExtra("articleId", 0));
        App.tapText(carousel, "福布斯中国官网");
        App.link(main, "https://www.example.com/");

        App.click(list, 1);
        // App.click scrolls the row in and taps the holder on screen, not the separate one
        // App.text binds.
        assertEquals(43, App.opened(main, ArticleActivity.class).getIntExtra("articlePositionId", 0));
        App.click(list, 4);
        Intent topic = App.opened(main, TopicActivity.class);
        assertEquals(2, topic.getIntExtra("topicId", 0));
        // The topic title goes to the screen without the two leading spaces the row shows.
        assertEquals("城市与投资", topic.getStringExtra("topicTitle"));
        App.click(list, 5);
        App.link(main, "https://www.example.com/ad/2");
        App.click(list, 8);
        assertEquals(1, App.opened(main, RankingDetailActivity.class).getIntExtra("relationId", 0));
        // Drawn again, the topic row keeps its title.
        assertEquals("  城市与投资", App.text(list, 4, R.id.tv_title));
    }

    @Test
    public void brandVoiceShowsTheBrandItsAuthorsAndItsNews() throws Exception {
        Fragment page = App.show(home, "品牌之声");
        RecyclerView list = App.list(page, 3);
        assertEquals(View.VISIBLE, App.view(page, R.id.ll_header).getVisibility());
        assertEquals("福布斯中国", App.text(page, R.id.tv_nickname));
        assertEquals("福布斯中国品牌之声", App.text(page, R.id.tv_remark));
        WebView content = (WebView) App.view(page, R.id.webView);
        // The brand's text reaches the WebView as data, so the last loadDataWithBaseURL call is
        // read rather than a URL.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("品牌之声讲述品牌背后的故事"));
        assertEquals(View.VISIBLE, App.view(page, R.id.ll_all_news).getVisibility());
        assertEquals("品牌之声：设计的力量", App.text(list, 1, R.id.tv_title));
        assertFalse(refresh(page).autoLoadMore());

        // The ad and the two author rows come with their own answers, after the news list.
        App.until(() -> ((ViewGroup) App.view(page, R.id.ll_ad)).getChildCount() == 1
                && ((RecyclerView) App.view(page, R.id.rv_brand_author)).getChildCount() == 2);
        App.tapText(App.view(page, R.id.ll_ad), "品牌之声广告");
        App.link(main, "https://www.example.com/ad/30");
        App.tapText(App.view(page, R.id.ll_brand_author), "李华");
        assertEquals(2, App.opened(main, AuthorDetailActivity.class).getIntExtra("authorId", 0));
        App.click(list, 1);
        assertEquals(39, App.opened(main, ArticleActivity.class).getIntExtra("articlePositionId", 0));
    }
}
