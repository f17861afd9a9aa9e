/*
 * Tests the video tab, which setUp opens as the third bottom tab. The tests cover the recommended
 * list with its ads and paging, the lists of single channels, retrying a failed load-more, and the
 * channel-manager popup that moves to, removes and adds video tabs. App.page picks a child page by
 * its tab title. App.list waits for a list to reach a given size and returns the RecyclerView.
 */
package com.mitano.forbes.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.LiveActivity;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.activity.VideoDetailActivity;
import com.mitano.forbes.bean.VideoBean;
import com.mitano.forbes.fragment.VideoFragment;
import com.mitano.forbes.fragment.VideoPageFragment;
import com.mitano.forbes.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    private MainActivity main;
    private Fragment videos;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        main = App.launch();
        videos = App.tab(main, R.id.rl_third_layout, VideoPageFragment.class);
    }

    @Test
    public void recommendedVideosComeWithAdsThenPageAndOpen() throws Exception {
        // Eleven tabs, one per channel of the default video list.
        assertEquals(11, ((JTabLayout) App.view(videos, R.id.tab_layout)).getTabCount());
        Fragment page = App.page(videos, "推荐");
        // The first page holds 12 rows, with ads placed at positions 1 and 7 between the videos.
        RecyclerView list = App.list(page, 12);
        assertEquals("美食探店", App.text(list, 0, R.id.tv_title));
        assertEquals("视频列表广告1", App.text(list, 1, R.id.tv_title));
        assertEquals("视频列表广告2", App.text(list, 7, R.id.tv_title));
        SmartRefreshLayout refresh = (SmartRefreshLayout) App.view(page, R.id.refreshLayout);
        // autoLoadMore returns whether a load started. The first call does start one, bringing the
        // list from 12 to 14 rows; the second call does not, because no more data remains.
        assertTrue(refresh.autoLoadMore());
        App.list(page, 14);
        assertEquals("富豪访谈一", App.text(list, 13, R.id.tv_title));
        assertFalse(refresh.autoLoadMore());

        App.click(list, 0);
        // Position 0 is a video, and it opens the detail screen for video id 12.
        assertEquals(12, ((VideoBean) App.opened(main, VideoDetailActivity.class).getSerializableExtra("videoBean")).id);
        // Position 1 is an ad, so tapping it opens a link instead of the detail screen.
        App.click(list, 1);
        App.link(main, "https://www.example.com/ad/32");
        App.tap(App.view(videos, R.id.btn_search));
        App.opened(main, SearchActivity.class);
        App.tap(App.view(videos, R.id.btn_live));
        App.opened(main, LiveActivity.class);
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        Fragment page = App.page(videos, "推荐");
        App.list(page, 12);
        App.loadMoreAfterAFailure(page, 14);
    }

    @Test
    public void aChannelShowsItsOwnVideosOrNone() throws Exception {
        RecyclerView list = App.list(App.show(videos, "富豪"), 5);
        assertEquals("富豪访谈四", App.text(list, 0, R.id.tv_title));
        assertEquals("富豪访谈一", App.text(list, 4, R.id.tv_title));
        // A channel with no videos must show its no-data view.
        Fragment empty = App.show(videos, "榜单");
        App.until(() -> App.view(empty, R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void channelManagerChangesTheVideoTabs() throws Exception {
        ViewPager pager = (ViewPager) App.view(videos, R.id.viewPager);
        PagerAdapter pages = pager.getAdapter();
        App.tap(App.view(videos, R.id.btn_add));
        // The popup is read after the first tap; the same popup is used again after the second tap
        // below.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView mine = popup.getContentView().findViewById(R.id.gv_my_channel);
        // Clicking position 5 in my channels moves the pager to page 5.
        mine.performItemClick(null, 5, 5);
        assertEquals(5, pager.getCurrentItem());
        App.tap(App.view(videos, R.id.btn_add));
        // In edit mode, clicking a channel removes it. Removing position 1 leaves 10 pages and
        // moves 活动 to position 1.
        App.tap(popup.getContentView().findViewById(R.id.btn_edit));
        mine.performItemClick(null, 1, 1);
        assertEquals(10, pages.getCount());
        assertEquals("活动", pages.getPageTitle(1));
        ((GridView) popup.getContentView().findViewById(R.id.gv_recommend_channel)).performItemClick(null, 0, 0);
        assertEquals("榜单", pages.getPageTitle(10));
        assertTrue(App.page(videos, "榜单") instanceof VideoFragment);
        App.tap(popup.getContentView().findViewById(R.id.btn_close));
        // Closing the popup saves the new tab order to preferences.
        assertEquals("榜单", SPUtils.getChannelSelectedList("KEY_VideoChannelSelectedList").get(10).title);
    }
}
