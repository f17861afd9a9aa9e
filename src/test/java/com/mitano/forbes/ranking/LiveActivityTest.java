/*
 * Drives the live screen and the live detail screen under Robolectric, against the stub server.
 * openLive stores the selected and unselected channel lists through SPUtils before building the
 * activity, so the screen's tabs and its channel popup start from those lists. The tests read the
 * ViewPager adapter for tabs, and reach a fragment's list through the list helper and Rows. They
 * click rows, buttons and grid items and check the started activity or the saved lists. After any
 * click that posts work, the main looper is idled so the views are settled before asserting.
 */
package com.mitano.forbes.ranking;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.LiveActivity;
import com.mitano.forbes.activity.LiveDetailActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.fragment.LiveCommentFragment;
import com.mitano.forbes.fragment.LiveFragment;
import com.mitano.forbes.fragment.LiveIntroduceFragment;
import com.mitano.forbes.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video J18-J20: the live screen with a tab per live channel, managing them, its sample list, and a live detail's two pages. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the server's seeded state.
        TestServer.start();
    }

    /**
     * Only valid once the fragment's view exists; getView is null before its view is created, so
     * call it after setup and idling.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** Opens the live screen with its channels stored as the splash screen stores them on first launch. */
    private static LiveActivity openLive() {
        // Must run before buildActivity, since the lists stored here decide the tabs: three
        // selected channels, with 活动 third, and one unselected channel, 商业, which is the only
        // recommended entry in the popup.
        SPUtils.setChannelUnselectList("KEY_LiveChannelSelectedList",
                Arrays.asList(new ChannelBean("关注", false), new ChannelBean("推荐", false), new ChannelBean("活动", true)));
        SPUtils.setChannelUnselectList("KEY_LiveChannelUnselectList", Arrays.asList(new ChannelBean("商业", true)));
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // Idles the main looper so posted work, such as fragment attachment and the first list
        // load, has finished before the caller looks at views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensLiveScreenAndItsList() {
        LiveActivity activity = openLive();
        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        // One page per selected channel, in stored order, so page 2 is the third stored channel.
        assertEquals(3, pages.getCount());
        assertEquals("活动", pages.getPageTitle(2));

        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof LiveFragment);
        RecyclerView list = list(first);
        // The first live list holds 15 rows; clicking row 3 must start LiveDetailActivity with no
        // extras at all.
        assertEquals(15, Rows.count(list));
        assertEquals("我是第0条标题", Rows.text(list, 0, R.id.tv_title));
        Rows.row(list, 3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras());

        SmartRefreshLayout refreshLayout = first.getView().findViewById(R.id.refreshLayout);
        // The first call starts a load and returns true. The second returns false, which the test
        // takes to mean that no more data remains after that load.
        assertTrue(refreshLayout.autoLoadMore());
        assertFalse("no more data", refreshLayout.autoLoadMore());

        // The back button finishes the activity instead of navigating elsewhere.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void managesLiveChannels() {
        LiveActivity activity = openLive();
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        // btn_add opens the channel popup; idle so it is shown before it is read back as the
        // latest popup window.
        activity.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView mine = popup.getContentView().findViewById(R.id.gv_my_channel);
        GridView recommended = popup.getContentView().findViewById(R.id.gv_recommend_channel);

        // Position 0 is 商业, the only recommended channel. Clicking it moves it to my channels and
        // appends it as a fourth tab at index 3.
        recommended.performItemClick(null, 0, 0);
        assertEquals(4, viewPager.getAdapter().getCount());
        assertEquals("商业", viewPager.getAdapter().getPageTitle(3));
        // Edit mode: tapping 活动 deletes its tab.
        popup.getContentView().findViewById(R.id.btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positions in my channels are now 关注, 推荐, 活动, 商业, so position 2 is 活动. Deleting it shifts
        // 商业 to index 2 and leaves three tabs.
        mine.performItemClick(null, 2, 2);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("商业", viewPager.getAdapter().getPageTitle(2));
        // A second tap on btn_edit leaves edit mode, so the next tap selects instead of deleting.
        popup.getContentView().findViewById(R.id.btn_edit).performClick();

        // Out of edit mode: tapping 商业 jumps to its tab and closes the popup, which saves both lists.
        mine.performItemClick(null, 2, 2);
        // 商业 now sits at index 2, so jumping to it selects page 2.
        assertEquals(2, viewPager.getCurrentItem());
        assertFalse(popup.isShowing());
        // The channel deleted in edit mode is saved as the first unselected channel.
        assertEquals("活动", SPUtils.getChannelUnselectList("KEY_LiveChannelUnselectList").get(0).title);
    }

    @Test
    public void liveDetailShowsIntroductionAndComments() {
        // Built with no intent extras; the detail still gets its two fixed pages.
        LiveDetailActivity activity = Robolectric.buildActivity(LiveDetailActivity.class).setup().get();
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals("简介", viewPager.getAdapter().getPageTitle(0));
        assertEquals("评论", viewPager.getAdapter().getPageTitle(1));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LiveIntroduceFragment);

        // Moving to page 1 and idling creates the comment fragment, so it is present at index 1 of
        // the fragment list.
        viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comments = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(comments instanceof LiveCommentFragment);
        RecyclerView list = list(comments);
        // 15 comment rows, so the last one is at position 14.
        assertEquals(15, Rows.count(list));
        assertEquals("第14条内容", Rows.text(list, 14, R.id.tv_content));
        SmartRefreshLayout refreshLayout = comments.getView().findViewById(R.id.refreshLayout);
        // Both calls return false because pull-down and pull-up are switched off on this page.
        assertFalse("pull-down off", refreshLayout.autoRefresh());
        assertFalse("pull-up off", refreshLayout.autoLoadMore());
    }
}
